/*
 * Thin wrapper over fastjson's getString, which also turns non-string values into their string
 * form.
 */
package com.peldelia.emp.client.uitl;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {
    /**
     * key的值的字符串，没有该key时为null
     */
    public static String getJsonString(JSONObject jsonObject, String key) {
        return jsonObject.getString(key);
    }
}
