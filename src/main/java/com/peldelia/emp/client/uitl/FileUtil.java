/*
 * True when anything exists at the path, whether a file or a directory.
 */
package com.peldelia.emp.client.uitl;

import java.io.File;

public class FileUtil {
    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }
}
