/*
 * A public HashMap with no locking, so entries should be registered before bridges are looked up.
 */
package com.peldelia.emp.client.extend;

import java.util.HashMap;
import java.util.Map;

/**
 * 扩展桥接的注册表：桥接名 -> 桥接类，EmpBridgeManager.createBridge先查这里
 */
public class ExtenedManager {
    public static Map<String, Class<?>> extendWidgetModel = new HashMap<>();
}
