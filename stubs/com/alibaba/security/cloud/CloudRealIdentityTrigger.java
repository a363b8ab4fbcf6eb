/*
 * Stand-in for the Alibaba real-identity service: it keeps the verify token and the callback,
 * which a test answers as the service would.
 */
package com.alibaba.security.cloud;

import android.content.Context;

import com.alibaba.security.realidentity.ALRealIdentityCallback;

public class CloudRealIdentityTrigger {
    public static String verifyToken;
    public static ALRealIdentityCallback callback;

    /**
     * Unlike the real service, it runs no check and never calls identityCallback.
     */
    public static void startVerifyByNative(Context context, String token, ALRealIdentityCallback identityCallback) {
        verifyToken = token;
        callback = identityCallback;
    }
}
