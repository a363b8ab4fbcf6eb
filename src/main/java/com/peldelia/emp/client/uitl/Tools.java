/*
 * Treats null and "" as empty; a string of spaces is not empty.
 */
package com.peldelia.emp.client.uitl;

public class Tools {
    public static boolean isStrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
