/*
 * A BaseBridge subclass that only binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 分享桥接
 */
public class ShareBridge extends BaseBridge {
    public ShareBridge(BaseActivity context) {
        super(context);
    }
}
