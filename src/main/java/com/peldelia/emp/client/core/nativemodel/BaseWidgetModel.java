/*
 * Base for native widgets: it holds the owning activity, a string property map and the Android
 * view that a subclass creates. Callers set properties first, then creatUi builds the view and
 * stores it with setNativeWidget, then render applies the properties. id and value are ordinary
 * entries in the same map.
 */
package com.peldelia.emp.client.core.nativemodel;

import android.view.View;

import com.peldelia.emp.client.core.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生组件基类：组件的属性和原生视图
 */
public abstract class BaseWidgetModel {
    protected BaseActivity context;
    /**
     * Unset names read as null, and setting a name again replaces its value.
     */
    private final Map<String, String> properties = new HashMap<>();
    private View nativeWidget;

    public BaseWidgetModel(BaseActivity context) {
        this.context = context;
    }

    public BaseActivity getContext() {
        return context;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getModelId() {
        return getProperty("id");
    }

    public View getNativeWidget() {
        return nativeWidget;
    }

    public void setNativeWidget(View nativeWidget) {
        this.nativeWidget = nativeWidget;
    }

    /**
     * 创建原生视图
     */
    public abstract void creatUi();

    /**
     * 按属性渲染组件，子类在此之后设置自己的属性
     */
    public void render() {
    }

    /**
     * 背景图片
     */
    public abstract void setBackgroundImage(String value);

    public String getValue() {
        return getProperty("value");
    }

    public void setValue(String value) {
        setProperty("value", value);
    }
}
