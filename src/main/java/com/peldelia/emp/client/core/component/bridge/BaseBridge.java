/*
 * Base of every bridge: it holds the activity that bridge methods act on, set by the constructor
 * or, after no-argument creation, by setContext.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 桥接基类
 */
public class BaseBridge {
    protected BaseActivity context;

    public BaseBridge(BaseActivity context) {
        this.context = context;
    }

    // 反射创建时使用，之后由setContext绑定页面
    public BaseBridge() {
    }

    public BaseActivity getContext() {
        return context;
    }

    public void setContext(BaseActivity context) {
        this.context = context;
    }
}
