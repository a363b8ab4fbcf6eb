/*
 * A BaseBridge subclass whose only member binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 新浪微博登录桥接
 */
public class SinaOAuthBridge extends BaseBridge {
    public SinaOAuthBridge(BaseActivity context) {
        super(context);
    }
}
