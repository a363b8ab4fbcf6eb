/* Stand-in for the CloudWalk SDK's file helper, on the app's real folders. */
package cn.cloudwalk.libproject.util;

import android.content.Context;

import java.io.File;

public class FileUtil {
    public static String getPackageFileBaseDir(Context context) {
        return context.getFilesDir().getPath();
    }

    public static void mkDir(String path) {
        new File(path).mkdirs();
    }
}
