/*
 * A BaseBridge subclass whose only member binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 文件下载桥接
 */
public class DonwFileBridge extends BaseBridge {
    public DonwFileBridge(BaseActivity context) {
        super(context);
    }
}
