package com.peldelia.emp.client.core.javascriptEngine;

/**
 * 应用的JavaScript引擎
 */
public interface IJavascriptEngine {
    /**
     * 执行脚本，返回脚本的结果
     */
    Object evaluate(String script);

    /**
     * 调用脚本定义的全局函数，未定义时不调用
     */
    void callFunction(String name, Object... args);
}
