/*
 * Builds NativeWebView widgets directly and drives the app's WebView through Robolectric shadows.
 * It checks URL resolution, render properties, widget calls, link routing, page events, location
 * and file prompts, and cookie syncing. widget applies name/value properties, then calls creatUi
 * and render, in that order. Clients are taken from the shadows and called by hand, so each test
 * plays the browser's side. Cookies put in CookieStoreManager are expected in the Android
 * CookieManager for their host once a page of that host loads or finishes.
 */
package com.peldelia.emp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeWebView;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The web view widget that the app's start shows. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static NativeWebView widget(BaseActivity activity, String... properties) {
        NativeWebView widget = new NativeWebView(activity);
        // Properties come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // when reading properties[i + 1].
        for (int i = 0; i < properties.length; i += 2) {
            widget.setProperty(properties[i], properties[i + 1]);
        }
        widget.creatUi();
        widget.render();
        return widget;
    }

    private static String loaded(NativeWebView widget) {
        // This gives null when the view has only been given data through loadData and never loaded
        // a URL.
        return shadowOf((WebView) widget.getNativeWidget()).getLastLoadedUrl();
    }

    /** The page that loadData hands the view: base64 data is decoded, other data is read as a URL. */
    private static String shownData(WebView view) {
        ShadowWebView.LoadData load = shadowOf(view).getLastLoadData();
        return "base64".equals(load.encoding) ? new String(Base64.decode(load.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.decode(load.data.split("#")[0]);
    }

    @Test
    public void urlResolution() throws Exception {
        BaseActivity activity = App.start("https://example.com/");
        assertEquals("http://127.0.0.1:8080/app/index.html", loaded(widget(activity, "url", "/app/index.html")));
        File local = new File(activity.getFilesDir(), "resource/local.html");
        local.getParentFile().mkdirs();
        local.createNewFile();
        assertEquals("file:" + local.getPath(), loaded(widget(activity, "url", "local.html")));
        assertEquals("file:///android_asset/asset.html", loaded(widget(activity, "url", "asset.html")));
    }

    @Test
    public void renderPropertiesAndWidgetCalls() throws Exception {
        BaseActivity activity = App.start("https://example.com/");
        // The agent is captured before the widget exists, so the assertion below shows that
        // userAgent appends " EmpClient/1" rather than replacing the agent.
        String agent = App.webView(activity).getSettings().getUserAgentString();
        File image = new File(activity.getFilesDir(), "resource/bg.png");
        image.getParentFile().mkdirs();
        // A real 4x4 PNG is written under resource so that backgroundImage "bg.png" decodes into a
        // bitmap background.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        NativeWebView widget = widget(activity, "loadData", "<p>100% #1</p>", "enableScale", "true",
                "userAgent", "EmpClient/1", "backgroundImage", "bg.png");
        WebView view = (WebView) widget.getNativeWidget();
        WebSettings settings = view.getSettings();
        assertEquals("<p>100% #1</p>", shownData(view));
        // enableScale "true" turns on all three of wide viewport, overview mode and built-in zoom.
        assertTrue(settings.getUseWideViewPort() && settings.getLoadWithOverviewMode() && settings.getBuiltInZoomControls());
        assertEquals(agent + " EmpClient/1", settings.getUserAgentString());
        assertTrue(((BitmapDrawable) view.getBackground()).getBitmap() != null);
        // The value property loads a URL-like value as a page, while markup such as "<b>v</b>"
        // goes through loadData.
        assertEquals("https://example.com/v", loaded(widget(activity, "value", "https://example.com/v")));
        assertEquals("<b>v</b>", shownData((WebView) widget(activity, "value", "<b>v</b>").getNativeWidget()));

        // execute loads the script as a "javascript:" URL, so it shows up as the last loaded URL.
        widget.execute("go()");
        assertEquals("javascript:go()", loaded(widget));
        // canGoBack answers with the strings "true" and "false" taken from the view, not with
        // booleans.
        assertEquals("false", widget.canGoBack());
        shadowOf(view).setCanGoBack(true);
        assertEquals("true", widget.canGoBack());
        widget.setAllowUniversalAccess("true");
        assertTrue(settings.getAllowUniversalAccessFromFileURLs());
        widget.refresh();
        widget.goBack();
        // One refresh and one goBack should each reach the view exactly once.
        assertEquals("1 1", shadowOf(view).getReloadInvocations() + " " + shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void linkRouting() throws Exception {
        BaseActivity activity = App.start("https://example.com/");
        WebView view = App.webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        ShadowActivity shadow = shadowOf(activity);
        // The cookie is stored before the link is followed, so its appearance in CookieManager
        // shows the copy happens while the link is handled.
        CookieStoreManager.getCookieStore("https://shop.example.com/").addCookie(new BasicClientCookie("sid", "1"));
        // true means the client handles the link itself by loading it in the same view.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://shop.example.com/cart"));
        assertEquals("https://shop.example.com/cart", shadowOf(view).getLastLoadedUrl());
        assertEquals("sid=1", CookieManager.getInstance().getCookie("https://shop.example.com/"));
        client.shouldOverrideUrlLoading(view, "https://wx.tenpay.com/pay");
        assertEquals("https://wx.tenpay.com/pay", shadowOf(view).getLastLoadedUrl());
        // The expected Referer is the scheme and host of the cart page loaded just before, without
        // its path.
        assertEquals("https://shop.example.com", shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));

        client.shouldOverrideUrlLoading(view, "bdapp://map/direction");
        Intent market = shadow.getNextStartedActivity();
        // With no app installed for bdapp, the client opens a market page that has no package set.
        // Once com.xiaomi.market is installed, the same link targets that package.
        assertEquals("market://details?id=com.baidu.BaiduMap", market.getDataString());
        assertNull(market.getPackage());
        shadowOf(activity.getPackageManager()).addPackage("com.xiaomi.market");
        client.shouldOverrideUrlLoading(view, "bdapp://map/direction");
        assertEquals("com.xiaomi.market", shadow.getNextStartedActivity().getPackage());

        client.shouldOverrideUrlLoading(view, "tel:10086");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:10086", dial.getAction() + " " + dial.getDataString());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that no activity resolves. The weixin link then stays in the view and the client shows
        // the install toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(view, "weixin://dl/business");
        assertEquals("weixin://dl/business", shadowOf(view).getLastLoadedUrl());
        assertEquals("请先安装客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageEventsReachThePageScript() throws Exception {
        BaseActivity activity = App.start("https://example.com/");
        WebView view = App.webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The page defines these global hooks so that the client's calls have visible effects to
        // read back.
        App.js(activity, "function webViewonFinished() { finished = true }"
                + "function webViewonFailured(description) { failed = description }"
                + "function webViewonProgressChanged(value) { progress = value }");
        CookieStoreManager.getCookieStore("https://news.example.com/").addCookie(new BasicClientCookie("seen", "1"));
        client.onPageFinished(view, "https://news.example.com/today");
        assertEquals("seen=1", CookieManager.getInstance().getCookie("https://news.example.com/"));
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host not found", "https://news.example.com/");
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        // Progress 50 arrives as 0.5, so the value passed to the page is the percentage divided by
        // 100.
        assertEquals("true host not found 0.5", App.js(activity, "finished + ' ' + failed + ' ' + progress"));

        boolean[] cancelled = {false};
        // The handler only records cancel, and the error argument is null. The test passes only if
        // the client cancels without reading the error.
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void locationPromptAnswersTheCallback() throws Exception {
        BaseActivity activity = App.start("https://example.com/");
        WebChromeClient chrome = App.shadow(activity).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // Each round opens a fresh prompt and clicks one button: positive answers true and
        // negative answers false. The await waits until the answer count reaches 1 and then 2, so
        // an answer that arrives late is still counted.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            chrome.onGeolocationPermissionsShowPrompt("https://map.example.com", (origin, allow, retain) -> answers.add(origin + " " + allow));
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            App.await(() -> answers.size() == (button == AlertDialog.BUTTON_POSITIVE ? 1 : 2));
        }
        assertEquals(List.of("https://map.example.com true", "https://map.example.com false"), answers);
    }

    @Test
    public void fileChooserAnswersThePage() throws Exception {
        BaseActivity activity = App.start("https://example.com/");
        WebChromeClient chrome = App.shadow(activity).getWebChromeClient();
        List<Uri[]> picked = new ArrayList<>();
        Uri image = Uri.parse("content://media/external/images/1");
        // receiveResult hands back the same image data in both rounds. So it is the result code
        // alone that decides whether the page gets that Uri or null, and the stored callback field
        // is cleared afterwards.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            chrome.onShowFileChooser(App.webView(activity), picked::add, null);
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(10025, request.requestCode);
            assertEquals("image/*", ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadowOf(activity).receiveResult(request.intent, result, new Intent().setData(image));
        }
        assertArrayEquals(new Uri[]{image}, picked.get(0));
        assertNull(picked.get(1));
        assertNull(activity.uploadMessageAboveL);
    }

    @Test
    public void nativeCookiesReachTheWebViewForTheirHostOnly() throws Exception {
        BaseActivity activity = App.start("https://example.com/");
        // The cookie is stored for a.example.com with path /x. Loading a page on that host copies
        // it to CookieManager for that host only, and b.example.com gets nothing.
        CookieStoreManager.getCookieStore("http://a.example.com/x").addCookie(new BasicClientCookie("k", "v"));
        widget(activity, "url", "http://a.example.com/page");
        assertEquals("k=v", CookieManager.getInstance().getCookie("http://a.example.com/"));
        assertNull(CookieManager.getInstance().getCookie("http://b.example.com/"));
        // clearCookie empties both the native store and CookieManager for that host.
        widget(activity, "clearCookie", "1");
        assertTrue(CookieStoreManager.getCookieStore("http://a.example.com/").getCookies().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("http://a.example.com/"));
    }
}
