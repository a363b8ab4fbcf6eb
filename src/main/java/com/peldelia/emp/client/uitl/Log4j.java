/*
 * Writes a debug line with Android's Log under the fixed tag "Log4j".
 */
package com.peldelia.emp.client.uitl;

import android.util.Log;

/**
 * 调试日志
 */
public class Log4j {
    public static void debug(String msg) {
        Log.d("Log4j", msg);
    }
}
