/*
 * Holds the request code passed to requestPermissions and receives the results BaseActivity
 * forwards, which arrive for any request code, so subclasses compare it themselves.
 */
package com.peldelia.emp.client.core.permissions;

/**
 * 权限申请的结果处理，BaseActivity.requestGroupPermissions用它的请求码申请
 */
public abstract class AbstractPermissionHandler {
    private final int requestCode;
    // 权限说明
    private final int descriptionCode;

    public AbstractPermissionHandler(int requestCode, int descriptionCode) {
        this.requestCode = requestCode;
        this.descriptionCode = descriptionCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public abstract void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults);
}
