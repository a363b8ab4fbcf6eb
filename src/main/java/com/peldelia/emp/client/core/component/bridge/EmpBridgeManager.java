/*
 * Resolves a bridge name to a BaseBridge instance. A static map caches some bridges by name and
 * re-binds them to the calling activity on reuse, while other known names get a new instance on
 * every call. Unknown names fall back to reflective creation in createBridge, which returns null
 * when the class cannot be built.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativeAbility.BroadcastBridge;
import com.peldelia.emp.client.core.nativeAbility.ContactsBridge;
import com.peldelia.emp.client.core.nativeAbility.TimeZoneBridge;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.extend.ExtenedManager;

import java.util.HashMap;

/**
 * emp桥接实例管理类
 *
 */
public class EmpBridgeManager {
    /**
     * A static HashMap with no synchronization. getBridge puts only five names here, so names such
     * as "shareBridge" never get an entry.
     */
    public static HashMap<String, BaseBridge> bridges = new HashMap<>();

    /**
     * 获取桥接实例对象
     *
     * @param context
     * @param bridgeName
     * @return
     */
    public static BaseBridge getBridge(BaseActivity context, String bridgeName) {
        // broadcastBridge and serverBridge ignore this lookup and are rebuilt on every call, even
        // when an entry exists under their name.
        BaseBridge bridge = bridges.get(bridgeName);
        if ("broadcastBridge".equals(bridgeName)) {
            bridge = new BroadcastBridge(context);
        } else if ("serverBridge".equals(bridgeName)) {
            bridge = new ServerBridge(context);
        } else if (bridge == null) {
            if ("pageBridge".equals(bridgeName)) {
                bridge = new PageBridge(context);
                bridges.put(bridgeName, bridge);
            } else if ("baseCapacityBridge".equals(bridgeName)) {
                bridge = new BaseCapacityBridge(context);
                bridge.setContext(context);
                bridges.put(bridgeName, bridge);
            } else if ("donwFileBridge".equals(bridgeName)) {
                bridge = new DonwFileBridge(context);
                bridges.put(bridgeName, bridge);
            } else if ("globalDataBridge".equals(bridgeName)) {
                bridge = new GlobalDataBridge(context);
                bridges.put(bridgeName, bridge);
            } else if ("empFileBridge".equals(bridgeName)) {
                bridge = new EmpFileBridge(context);
                bridges.put(bridgeName, bridge);
            } else if ("contactsBridge".equals(bridgeName)) {
                bridge = new ContactsBridge(context);
            } else if ("shareBridge".equals(bridgeName)) {
                bridge = new ShareBridge(context);
            } else if ("wxPayshareBridge".equals(bridgeName)) {
                bridge = new WXPayBridge(context);
            } else if ("wxOAuthBridge".equals(bridgeName)) {
                bridge = new WXOAuthBridge(context);
            } else if ("aliPayBridge".equals(bridgeName)) {
                bridge = new ALIPayBridge(context);
            } else if ("timeZoneBridge".equals(bridgeName)) {
                bridge = new TimeZoneBridge(context);
            } else if ("qqOAuthBridge".equals(bridgeName)) {
                bridge = new QQOAuthBridge(context);
            } else if ("sinaOAuthBridge".equals(bridgeName)) {
                bridge = new SinaOAuthBridge(context);
            }else if ("CWFaceSDKApiBridge".equals(bridgeName)){
                bridge = new CWFaceSDKApiBridge(context);
            }else if ("JiaXinSDKApiBridge".equals(bridgeName)){
                bridge = new JiaXinSDKApiBridge(context);
            } else {
                // 通过反射创建新的桥接实例
                bridge = createBridge(bridgeName, context);
            }

        } else {
            // A cached bridge may still hold an earlier activity, so it is pointed at the current
            // one before returning.
            bridge.setContext(context);
        }
        // Null when createBridge fails, so callers must check.
        return bridge;
    }

    /**
     * 根据桥接模块反射桥接实例对象
     *
     * @param bridgeName
     * @param context
     * @return
     */
    public static BaseBridge createBridge(String bridgeName, BaseActivity context) {
        try {
            // Registered extension classes win; otherwise the name must be a fully qualified class
            // name. newInstance needs an accessible no-argument constructor, which is why the
            // context is set afterwards.
            Class<?> clazz = ExtenedManager.extendWidgetModel.get(bridgeName);
            if (clazz == null) {
                clazz = Class.forName(bridgeName);
            }
            BaseBridge obj = (BaseBridge) clazz.newInstance();
            obj.setContext(context);
            return obj;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after one of the three caught exceptions; the failure is logged with the
        // bridge name and null is returned instead of an exception being thrown.
        Log.e("create bridge", "create model error:" + bridgeName);
        return null;
    }
}
