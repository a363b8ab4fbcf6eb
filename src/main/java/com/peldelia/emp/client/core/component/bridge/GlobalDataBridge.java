/*
 * A BaseBridge subclass whose only member binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 全局数据桥接
 */
public class GlobalDataBridge extends BaseBridge {
    public GlobalDataBridge(BaseActivity context) {
        super(context);
    }
}
