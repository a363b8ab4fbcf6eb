/*
 * Bridge for basic device actions that scripts call with a JSON argument.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;

import java.io.File;
import java.net.URLConnection;

/**
 * 基础能力桥接
 */
public class BaseCapacityBridge extends BaseBridge {

    public BaseCapacityBridge(BaseActivity context) {
        super(context);
    }

    /**
     * 用能打开该类型的应用打开文件，类型由扩展名得出
     *
     * @param args {file:{filename:'本地路径'}}
     */
    public void openFile(JSONObject args) {
        // args must carry file.filename; without the file object, getJSONObject returns null and
        // this line throws NullPointerException.
        File file = new File(args.getJSONObject("file").getString("filename"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the extension, so report.pdf gives application/pdf; an unknown
        // extension gives a null type.
        intent.setDataAndType(Uri.fromFile(file), URLConnection.guessContentTypeFromName(file.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
