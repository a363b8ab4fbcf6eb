package com.peldelia.emp.client.core.nativeAbility;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;

/**
 * 广播桥接
 */
public class BroadcastBridge extends BaseBridge {
    public BroadcastBridge(BaseActivity context) {
        super(context);
    }
}
