/*
 * Copies native request cookies into the WebView's shared CookieManager so that pages loaded from
 * url send them.
 */
package com.peldelia.emp.client.core.component.net;

import android.content.Context;
import android.webkit.CookieManager;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 原生cookie与WebView cookie的同步
 */
public class ConnCookie {

    /**
     * 把store中的cookie设置到WebView的CookieManager，只对url所在的host
     */
    public static void syncToWebview(Context context, CookieStore cookieStore, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : cookieStore.getCookies()) {
            // Only name=value is copied, so the stored domain, path and expiry of each cookie are
            // not passed on.
            cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
        }
        cookieManager.flush();
    }
}
