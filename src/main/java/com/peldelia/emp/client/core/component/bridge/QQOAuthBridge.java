/*
 * A BaseBridge subclass that only binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * QQ登录桥接
 */
public class QQOAuthBridge extends BaseBridge {
    public QQOAuthBridge(BaseActivity context) {
        super(context);
    }
}
