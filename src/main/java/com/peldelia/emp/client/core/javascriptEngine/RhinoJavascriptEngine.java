package com.peldelia.emp.client.core.javascriptEngine;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;
import com.peldelia.emp.client.core.component.bridge.EmpBridgeManager;
import com.peldelia.emp.client.debug.Log;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.Method;

/**
 * Rhino实现的JavaScript引擎（解释模式）。脚本通过全局对象bridge调用桥接方法：
 * bridge.call(桥接名, 方法名, JSON字符串)
 */
public class RhinoJavascriptEngine implements IJavascriptEngine {
    private final BaseActivity activity;
    private final ScriptableObject scope;

    public RhinoJavascriptEngine(BaseActivity activity) {
        this.activity = activity;
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "bridge", Context.javaToJS(new BridgeEntry(), scope));
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    @Override
    public Object evaluate(String script) {
        Context cx = enter();
        try {
            return cx.evaluateString(scope, script, "page", 1, null);
        } catch (RhinoException e) {
            Log.e("javascript", e.getMessage());
            return null;
        } finally {
            Context.exit();
        }
    }

    @Override
    public void callFunction(String name, Object... args) {
        Context cx = enter();
        try {
            Object function = ScriptableObject.getProperty(scope, name);
            if (function instanceof Function) {
                ((Function) function).call(cx, scope, scope, args);
            }
        } catch (RhinoException e) {
            Log.e("javascript", e.getMessage());
        } finally {
            Context.exit();
        }
    }

    /**
     * 脚本调用桥接的入口
     */
    public class BridgeEntry {
        /**
         * 调用桥接的公共方法：参数为一个JSONObject的方法，否则无参数的方法
         */
        public Object call(String bridgeName, String methodName, String json) throws Exception {
            BaseBridge bridge = EmpBridgeManager.getBridge(activity, bridgeName);
            if (bridge == null) {
                return null;
            }
            try {
                Method method = bridge.getClass().getMethod(methodName, JSONObject.class);
                return method.invoke(bridge, JSONObject.parseObject(json));
            } catch (NoSuchMethodException e) {
                return bridge.getClass().getMethod(methodName).invoke(bridge);
            }
        }
    }
}
