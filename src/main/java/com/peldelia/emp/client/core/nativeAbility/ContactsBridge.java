package com.peldelia.emp.client.core.nativeAbility;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;

/**
 * 通讯录桥接
 */
public class ContactsBridge extends BaseBridge {
    public ContactsBridge(BaseActivity context) {
        super(context);
    }
}
