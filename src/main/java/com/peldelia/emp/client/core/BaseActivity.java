/*
 * Hosts one page. onCreate points ResourceManager at the application context and builds the Rhino
 * engine bound to this activity. It then builds a NativeWebView whose url property comes from the
 * launching Intent's data, creates and renders it, and shows its view as the whole content.
 * Scripts and bridges reach the engine through getJavascriptEngine. Permission and file-chooser
 * results come back through the activity callbacks, which forward them to the handler or
 * ValueCallback stored beforehand, so those must be set before the request is made.
 */
package com.peldelia.emp.client.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.core.javascriptEngine.RhinoJavascriptEngine;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeWebView;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.manager.ResourceManager;

/**
 * 应用的页面，启动时显示一个NativeWebView，加载启动Intent的地址
 */
public class BaseActivity extends Activity {
    // 文件选择的回调，NativeWebView的onShowFileChooser设置
    public ValueCallback<Uri[]> uploadMessageAboveL;
    private IJavascriptEngine javascriptEngine;
    private AbstractPermissionHandler permissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so that ResourceManager's static helpers, which all read the stored context,
        // work for everything created after it.
        ResourceManager.init(getApplicationContext());
        javascriptEngine = new RhinoJavascriptEngine(this);
        NativeWebView webView = new NativeWebView(this);
        webView.setProperty("id", "webView");
        Uri data = getIntent().getData();
        // With no Intent data the url property stays unset.
        if (data != null) {
            webView.setProperty("url", data.toString());
        }
        webView.creatUi();
        webView.render();
        setContentView(webView.getNativeWidget());
    }

    public IJavascriptEngine getJavascriptEngine() {
        return javascriptEngine;
    }

    /**
     * 申请一组权限，结果交给handler
     */
    public void requestGroupPermissions(String[] permissions, AbstractPermissionHandler handler) {
        // Only the latest handler is kept, and it receives every later permission result whatever
        // its request code.
        permissionHandler = handler;
        requestPermissions(permissions, handler.getRequestCode());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHandler != null) {
            permissionHandler.onPermissionCallback(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10025 is routed to the chooser callback. A cancelled or empty pick
        // delivers null, and clearing the field afterwards means each chooser is answered once.
        if (requestCode == 10025 && uploadMessageAboveL != null) { // 网页选择文件的结果
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }
}
