/*
 * Resolves page and resource addresses from static state. init stores the application context,
 * which every other method reads, so it must run first. The server address comes from the
 * application's meta-data. Local resources live under files/resource/, downloads under
 * files/download/, and packaged pages under the asset URL prefix.
 */
package com.peldelia.emp.client.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 资源管理：页面和资源的地址
 */
public class ResourceManager {
    // 应用的meta-data中服务端地址的名字
    private static final String SERVER_META_DATA = "emp.server";
    private static final String ASSET_PATH = "file:///android_asset/";
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * http(s)地址原样返回，"/path"加上服务端地址
     */
    public static String getRemoteSrc(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        return getServerAddress() + url;
    }

    private static String getServerAddress() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(SERVER_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 应用自己的页面：本地资源目录、assets中或服务端上的页面
     */
    public static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        if ("file".equals(page.getScheme())) {
            String path = page.getPath();
            return path != null && (path.startsWith(getLocalResourceDir()) || path.startsWith("/android_asset/"));
        }
        // Any other URL must match the server's scheme and authority exactly, so a different port,
        // or http instead of https, makes it a foreign page.
        Uri server = Uri.parse(getServerAddress());
        return server.getScheme().equals(page.getScheme())
                && server.getEncodedAuthority().equals(page.getEncodedAuthority());
    }

    // 本地资源目录
    private static String getLocalResourceDir() {
        return context.getFilesDir().getPath() + File.separator + "resource" + File.separator;
    }

    public static String getResourcePathFromSrcForWebview(String src) {
        return "file:" + getLocalResourceDir() + src;
    }

    /**
     * 本地资源页面地址换成assets中同一页面的地址
     */
    public static String convertWebviewHtmlToAssetPath(String path) {
        return ASSET_PATH + path.substring(("file:" + getLocalResourceDir()).length());
    }

    public static String getDownLoadDir() {
        return context.getFilesDir().getPath() + File.separator + "download" + File.separator;
    }
}
