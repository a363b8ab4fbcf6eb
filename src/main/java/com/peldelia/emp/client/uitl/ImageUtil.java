/*
 * Loads an image for src, a path relative to the resource directory. A copy in the local directory
 * wins over the packaged asset of the same name.
 */
package com.peldelia.emp.client.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.peldelia.emp.client.manager.ResourceManager;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /**
     * 本地资源目录中的图片，没有时取assets中的图片
     */
    public static Bitmap getBitmapFromSrc(String src) {
        // Dropping "file:" turns the WebView URL back into a filesystem path.
        String path = ResourceManager.getResourcePathFromSrcForWebview(src).replace("file:", "");
        if (FileUtil.isFileExist(path)) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = ResourceManager.getContext().getAssets().open(src)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset yields null, and so does any file that BitmapFactory cannot decode.
            return null;
        }
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(ResourceManager.getContext().getResources(), bitmap);
    }
}
