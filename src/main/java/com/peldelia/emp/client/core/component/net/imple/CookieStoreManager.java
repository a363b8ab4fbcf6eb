/*
 * Keeps one CookieStore per host for native requests and creates each on first use. Both methods
 * synchronize on the class, so concurrent callers see one map.
 */
package com.peldelia.emp.client.core.component.net.imple;

import android.net.Uri;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生请求的cookie，每个host一个CookieStore
 */
public class CookieStoreManager {
    private static final Map<String, CookieStore> cookieStores = new HashMap<>();

    public static synchronized CookieStore getCookieStore(String url) {
        String host = Uri.parse(url).getHost();
        CookieStore cookieStore = cookieStores.get(host);
        if (cookieStore == null) {
            cookieStore = new BasicCookieStore();
            cookieStores.put(host, cookieStore);
        }
        return cookieStore;
    }

    public static synchronized void clearAllCookie() {
        // Drops every store; callers still holding an earlier store keep one that is no longer in
        // the map.
        cookieStores.clear();
    }
}
