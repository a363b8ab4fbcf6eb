/*
 * A BaseBridge subclass that only binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 微信支付桥接
 */
public class WXPayBridge extends BaseBridge {
    public WXPayBridge(BaseActivity context) {
        super(context);
    }
}
