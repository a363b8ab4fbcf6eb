/*
 * Checks the path between scripts and bridges in both directions, using real activities. A script
 * sent through the WebView's "Emp" interface calls a bridge and gets its event back. getBridge
 * maps names to classes and reuses some bridges across activities. Extension bridges are found by
 * registered name or by class name. A PagePoint bridge's calls reach StatService's debug log.
 */
package com.peldelia.emp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.mobstat.StatService;
import com.jxccp.im.chat.manager.JXImManager;
import com.jxccp.ui.JXUiHelper;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.baiduMob.PagePoint;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.bridge.*;
import com.peldelia.emp.client.core.nativeAbility.BroadcastBridge;
import com.peldelia.emp.client.core.nativeAbility.ContactsBridge;
import com.peldelia.emp.client.core.nativeAbility.TimeZoneBridge;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeWebView;
import com.peldelia.emp.client.extend.ExtenedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Page scripts reach the bridges, and bridge events reach page scripts. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** Also the JiaXin jobs "channel" and "log out". */
    @Test
    public void pageScriptCallsBridgesAndReceivesTheirEvents() throws Exception {
        BaseActivity activity = App.start("/index.html"); // a page of the app's server
        NativeWebView.JavascriptHandler emp =
                (NativeWebView.JavascriptHandler) App.shadow(activity).getJavascriptInterface("Emp");
        // The script defines the function the log-out event calls, then makes one bridge call with
        // JSON text and one without, covering both reflection paths in callBridge.
        emp.execute("function jiaxin_logOut_suc(message) { said = message }"
                + "callBridge('JiaXinSDKApiBridge', 'requestCustomerServiceWithChannelNo', '{\"channelNo\":\"c7\"}');"
                + "callBridge('JiaXinSDKApiBridge', 'logOut')");
        // The UI helper and the IM manager must both hold the channel number taken from the JSON.
        assertEquals("c7 c7", JXUiHelper.getInstance().currentChannelNo + " " + JXImManager.getInstance().channelNumber);
        assertTrue(JXImManager.Login.getInstance().loggedOut);
        // said is only set if the bridge's log-out event reached jiaxin_logOut_suc with this
        // message.
        assertEquals("退出成功", App.js(activity, "said"));

        // An event with no matching script function must be skipped without an exception.
        EventManager.callBack(activity, "undefinedFunction", "ignored");

        // On a foreign site Emp.execute must not run the script, so said keeps its value; a page
        // under the local resource directory runs scripts again.
        App.webView(activity).loadUrl("https://example.com/"); // another site's page runs no script
        emp.execute("said = 'ran'");
        assertEquals("退出成功", App.js(activity, "said"));
        App.webView(activity).loadUrl("file://" + activity.getFilesDir() + "/resource/local.html");
        emp.execute("said = 'local'");
        assertEquals("local", App.js(activity, "said"));
    }

    @Test
    public void getBridgeRules() throws Exception {
        BaseActivity first = App.start("https://example.com/");
        BaseActivity second = App.start("https://example.com/");
        Object[][] named = {
                {"pageBridge", PageBridge.class}, {"baseCapacityBridge", BaseCapacityBridge.class},
                {"donwFileBridge", DonwFileBridge.class}, {"globalDataBridge", GlobalDataBridge.class},
                {"empFileBridge", EmpFileBridge.class}, {"broadcastBridge", BroadcastBridge.class},
                {"serverBridge", ServerBridge.class}, {"contactsBridge", ContactsBridge.class},
                {"shareBridge", ShareBridge.class}, {"wxPayshareBridge", WXPayBridge.class},
                {"wxOAuthBridge", WXOAuthBridge.class}, {"aliPayBridge", ALIPayBridge.class},
                {"timeZoneBridge", TimeZoneBridge.class}, {"qqOAuthBridge", QQOAuthBridge.class},
                {"sinaOAuthBridge", SinaOAuthBridge.class}, {"CWFaceSDKApiBridge", CWFaceSDKApiBridge.class},
                {"JiaXinSDKApiBridge", JiaXinSDKApiBridge.class}};
        for (Object[] pair : named) {
            String name = (String) pair[0];
            BaseBridge bridge = EmpBridgeManager.getBridge(first, name);
            assertEquals(name, pair[1], bridge.getClass());
            BaseBridge again = EmpBridgeManager.getBridge(second, name);
            assertSame(second, again.getContext());
            // Only these five bridges are expected to be reused, with the same instance rebound to
            // the newer activity; every other name gives a new bridge on each call.
            boolean kept = name.matches("pageBridge|baseCapacityBridge|donwFileBridge|globalDataBridge|empFileBridge");
            assertEquals(name, kept, bridge == again);
        }

        // A registered extension is found by its name and bound to the activity that asked.
        ExtenedManager.extendWidgetModel.put("points", PagePoint.class);
        BaseBridge extended = EmpBridgeManager.getBridge(first, "points");
        assertTrue(extended instanceof PagePoint);
        assertSame(first, extended.getContext());
        // A full class name also works, but it creates a new instance on every call.
        BaseBridge byClassName = EmpBridgeManager.getBridge(first, PagePoint.class.getName());
        assertTrue(byClassName instanceof PagePoint);
        assertNotSame(byClassName, EmpBridgeManager.getBridge(first, PagePoint.class.getName()));

        // An unknown name yields null and logs the name under the tag "create bridge".
        assertNull(EmpBridgeManager.getBridge(first, "noSuchBridge"));
        assertTrue(ShadowLog.getLogsForTag("create bridge").get(0).msg.contains("noSuchBridge"));
    }

    @Test
    public void pagePointReachesStatService() throws Exception {
        BaseActivity activity = App.start("https://example.com/");
        StatService.setDebugOn(true);
        App.js(activity, "var page = '" + PagePoint.class.getName() + "';"
                + "callBridge(page, 'start', '{\"name\":\"home\"}'); callBridge(page, 'end', '{\"name\":\"home\"}')");
        App.await(() -> ShadowLog.getLogs().toString().contains("End page view home"));
        String logs = ShadowLog.getLogs().toString();
        assertTrue(logs, logs.contains("Start page view home"));
        assertTrue(logs, logs.contains("End page view home"));
    }
}
