/*
 * Runs page scripts in one Rhino scope, made in the constructor from the safe standard objects and
 * run in interpreted mode, and exposes a single global function, callBridge. Each public call
 * enters a Rhino Context on the current thread, works in the shared scope and exits in finally.
 * Globals a script defines therefore persist between evaluate and callFunction calls. callBridge
 * looks the bridge up through EmpBridgeManager and calls its public method by reflection, turning
 * the Java result into its string form or undefined.
 */
package com.peldelia.emp.client.core.javascriptEngine;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;
import com.peldelia.emp.client.core.component.bridge.EmpBridgeManager;
import com.peldelia.emp.client.debug.Log;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.Method;

/**
 * Rhino实现的JavaScript引擎（解释模式，脚本不能访问Java）。脚本通过全局函数调用桥接方法：
 * callBridge(桥接名, 方法名[, JSON字符串])
 */
public class RhinoJavascriptEngine implements IJavascriptEngine {
    private final BaseActivity activity;
    private final ScriptableObject scope;

    public RhinoJavascriptEngine(BaseActivity activity) {
        this.activity = activity;
        Context cx = enter();
        try {
            // The scope is built once and kept, while Contexts are entered per call, so every
            // enter must be paired with an exit on the same thread.
            scope = cx.initSafeStandardObjects();
            ScriptableObject.putProperty(scope, "callBridge", new BaseFunction() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    try {
                        // At least two arguments are needed; a third, when present, is converted
                        // to a string and treated as JSON text.
                        Object result = callBridge(Context.toString(args[0]), Context.toString(args[1]),
                                args.length > 2 ? Context.toString(args[2]) : null);
                        // A null result becomes undefined in the script, and any other result
                        // becomes its String.valueOf, so an Integer 5 arrives as "5".
                        return result == null ? Context.getUndefinedValue() : String.valueOf(result);
                    } catch (Exception e) {
                        // Rethrown as a Rhino runtime error, so the page script can catch it;
                        // otherwise evaluate logs it.
                        throw Context.throwAsScriptRuntimeEx(e);
                    }
                }
            });
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        // -1 selects interpreted mode, because Android cannot load the JVM bytecode that Rhino's
        // compiler would generate.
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
            // Missing names and non-function values are skipped silently, which lets EventManager
            // fire events a page does not handle; the scope serves as this.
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
     * 调用桥接的公共方法：参数为一个JSONObject的方法，否则无参数的方法
     */
    private Object callBridge(String bridgeName, String methodName, String json) throws Exception {
        // An unknown bridge name yields null, which reaches the script as undefined.
        BaseBridge bridge = EmpBridgeManager.getBridge(activity, bridgeName);
        if (bridge == null) {
            return null;
        }
        try {
            // The method taking one JSONObject wins. Only when none exists is the no-argument
            // method of that name tried, and if that is missing too, NoSuchMethodException reaches
            // the script as an error.
            Method method = bridge.getClass().getMethod(methodName, JSONObject.class);
            return method.invoke(bridge, JSONObject.parseObject(json));
        } catch (NoSuchMethodException e) {
            return bridge.getClass().getMethod(methodName).invoke(bridge);
        }
    }
}
