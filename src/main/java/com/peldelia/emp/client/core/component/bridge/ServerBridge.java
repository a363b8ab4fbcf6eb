/*
 * A BaseBridge subclass that only binds the given activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 服务端请求桥接
 */
public class ServerBridge extends BaseBridge {
    public ServerBridge(BaseActivity context) {
        super(context);
    }
}
