/*
 * Logs an error; String.valueOf turns a null message into "null".
 */
package com.peldelia.emp.client.debug;

/**
 * 调试日志
 */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
