/*
 * Test helpers that launch the app through Robolectric and inspect it. start resolves the launcher
 * activity from the manifest and builds it with the page as Intent data. webView and shadow find
 * the WebView as the first child of the content view. js evaluates in the activity's engine, await
 * pumps the main looper, and server gives a local HTTP server.
 */
package com.peldelia.emp.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.peldelia.emp.client.core.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** Starts the app as Android would, and reads what it shows. */
public class App {

    /** Launches the manifest's launcher activity on a page address. */
    public static BaseActivity start(String page) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.setData(Uri.parse(page));
        // The launcher must subclass BaseActivity; otherwise asSubclass throws ClassCastException.
        Class<? extends BaseActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(BaseActivity.class);
        // setup drives create, start and resume, so onCreate has already built the page when this
        // returns.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    public static WebView webView(BaseActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static ShadowWebView shadow(BaseActivity activity) {
        return shadowOf(webView(activity));
    }

    /** Evaluates a script in the app's engine; its value as a string. */
    public static String js(BaseActivity activity, String script) {
        // A null result reads as "null".
        return String.valueOf(activity.getJavascriptEngine().evaluate(script));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms make the ten-second limit, and idling each round lets posted UI
        // work, such as EventManager callbacks, run.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs work posted just as the condition came true; a timeout is not
        // reported, so the caller's assertions fail instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A local HTTP server on 127.0.0.1, on a free port. */
    public static HttpServer server() throws IOException {
        // Port 0 lets the system pick a free port, which address reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        return server;
    }

    public static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
