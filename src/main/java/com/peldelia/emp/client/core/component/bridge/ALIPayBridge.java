/*
 * A BaseBridge subclass that only binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 支付宝支付桥接
 */
public class ALIPayBridge extends BaseBridge {
    public ALIPayBridge(BaseActivity context) {
        super(context);
    }
}
