/*
 * A BaseBridge subclass that only binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 微信登录桥接
 */
public class WXOAuthBridge extends BaseBridge {
    public WXOAuthBridge(BaseActivity context) {
        super(context);
    }
}
