/*
 * Delivers native events to page scripts. callBack needs a BaseActivity context and posts the
 * engine call to the UI thread, so any thread may call it. getArgs hands a string through
 * unchanged.
 */
package com.peldelia.emp.client.core.component;

import android.content.Context;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 事件管理：把原生事件回调给页面脚本
 */
public class EventManager {

    /**
     * 在UI线程调用页面脚本中名为event的函数（脚本定义了才调用）
     */
    public static void callBack(Context context, final String event, final Object... args) {
        final BaseActivity activity = (BaseActivity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getJavascriptEngine().callFunction(event, args);
            }
        });
    }

    /**
     * 把字符串包装成callBack的参数，脚本函数收到的就是这个字符串
     */
    public static Object getArgs(String value) {
        return value;
    }
}
