/*
 * A BaseBridge subclass that only binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 文件桥接
 */
public class EmpFileBridge extends BaseBridge {
    public EmpFileBridge(BaseActivity context) {
        super(context);
    }
}
