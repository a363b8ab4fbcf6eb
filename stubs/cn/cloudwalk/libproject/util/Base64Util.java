/* Stand-in for the CloudWalk SDK's Base64 helper: standard Base64. */
package cn.cloudwalk.libproject.util;

import java.util.Base64;

public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
