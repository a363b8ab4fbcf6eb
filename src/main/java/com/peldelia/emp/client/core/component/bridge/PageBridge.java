/*
 * A BaseBridge subclass that only binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 页面桥接
 */
public class PageBridge extends BaseBridge {
    public PageBridge(BaseActivity context) {
        super(context);
    }
}
