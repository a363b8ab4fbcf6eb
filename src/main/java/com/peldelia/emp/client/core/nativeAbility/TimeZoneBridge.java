package com.peldelia.emp.client.core.nativeAbility;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;

/**
 * 时区桥接
 */
public class TimeZoneBridge extends BaseBridge {
    public TimeZoneBridge(BaseActivity context) {
        super(context);
    }
}
