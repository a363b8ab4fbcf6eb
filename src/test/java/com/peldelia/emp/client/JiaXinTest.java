/*
 * Drives the JiaXin customer-service bridge from page script and checks the settings it leaves in
 * the JXUiHelper and JXImManager.Config singletons. call runs a bridge method and asserts that the
 * next started activity is JXInitActivity, so every call also checks that the chat screen opens.
 * It returns that intent so its extras can be checked. Because the singletons outlive a single
 * call, tests clear the fields they assert on before calling.
 */
package com.peldelia.emp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jxccp.im.chat.common.entity.JXCustomerConfig;
import com.jxccp.im.chat.manager.JXImManager;
import com.jxccp.ui.JXUiHelper;
import com.jxccp.ui.entities.JXCommodity;
import com.jxccp.ui.view.JXInitActivity;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.EmpBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** JiaXin customer service through the bridge joint; channel and log out are in BridgeTest. */
@RunWith(RobolectricTestRunner.class)
public class JiaXinTest {
    private BaseActivity activity;

    @Before
    public void start() throws Exception {
        activity = App.start("https://example.com/");
    }

    private Intent call(String method, String json) {
        App.js(activity, "callBridge('JiaXinSDKApiBridge', '" + method + "', '" + json + "')");
        // If nothing was started, this is null and the next line fails with a NullPointerException
        // instead of an assertion message.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(JXInitActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    @Test
    public void creatingTheBridgeTurnsOnItsFeatures() {
        JXUiHelper ui = JXUiHelper.getInstance();
        // The flags are cleared first, so the assertion proves that creating the bridge set them,
        // not an earlier test.
        ui.showRobotTransferEnable = ui.msgBoxEnable = ui.showEndSessionEnable = ui.hasRobot = false;
        EmpBridgeManager.getBridge(activity, "JiaXinSDKApiBridge");
        assertTrue(ui.showRobotTransferEnable && ui.msgBoxEnable && ui.showEndSessionEnable && ui.hasRobot);
    }

    @Test
    public void requestCustomerServiceOpensTheChat() {
        call("requestCustomerService", "");
    }

    @Test
    public void identityMapping() {
        // Key mapping: user_name goes to name and email_box goes to email. gender, weixin_open_id,
        // cert_code and userId land in extendFields as sex, openId, ID_NUMBER and extend1.
        call("requestCustomerServiceWithCid", "{\"cid\":\"c1\",\"user_name\":\"Li\",\"mobile\":\"138\",\"phone\":\"010\","
                + "\"email_box\":\"li@example.com\",\"address\":\"Road 1\",\"gender\":\"F\",\"weixin_open_id\":\"wx\","
                + "\"cert_code\":\"ID9\",\"userId\":\"42\"}");
        JXCustomerConfig config = JXImManager.Config.getInstance().customerConfig;
        assertEquals("c1 Li 138 010 li@example.com Road 1", String.join(" ", config.cid, config.name,
                config.mobile, config.phone, config.email, config.address));
        assertEquals(Map.of("sex", "F", "openId", "wx", "ID_NUMBER", "ID9", "extend1", "42"), config.extendFields);

        // A call with only a cid leaves name and address null and extendFields empty, so each call
        // replaces the customer config rather than merging with the previous one.
        call("requestCustomerServiceWithCid", "{\"cid\":\"c2\"}");
        config = JXImManager.Config.getInstance().customerConfig;
        assertEquals("c2 null null", config.cid + " " + config.name + " " + config.address);
        assertEquals(Map.of(), config.extendFields);
    }

    @Test
    public void serviceIdOpensTheChatWithItsCommodity() {
        // Cleared first, so the assertNull shows that an image URL alone does not create a
        // commodity.
        JXUiHelper.getInstance().jxCommodity = null;
        Intent chat = call("requestCustomerServiceWithServiceId", "{\"serviceId\":\"s1\",\"preInfoImageUrl\":\"http://img\"}");
        assertNull(JXUiHelper.getInstance().jxCommodity);
        // With no serviceTitle given, the chat title falls back to the fixed text shown here.
        assertEquals("s1 客服咨询", chat.getStringExtra("EXTRA_CHAT_KEY") + " " + chat.getStringExtra("EXTRA_CHAT_TITLE_KEY"));

        chat = call("requestCustomerServiceWithServiceId", "{\"cid\":\"c3\",\"serviceId\":\"s2\",\"serviceTitle\":\"Help\","
                + "\"preInfoTitle\":\"Order 7\",\"preInfoUrl\":\"http://o/7\"}");
        JXCommodity commodity = JXUiHelper.getInstance().jxCommodity;
        // content and imgUrl stay null because the JSON gives neither.
        assertEquals("Order 7 null null http://o/7", commodity.title + " " + commodity.content + " " + commodity.imgUrl + " " + commodity.url);
        assertEquals("s2 Help", chat.getStringExtra("EXTRA_CHAT_KEY") + " " + chat.getStringExtra("EXTRA_CHAT_TITLE_KEY"));
        // This method also applies the cid, as requestCustomerServiceWithCid does.
        assertEquals("c3", JXImManager.Config.getInstance().customerConfig.cid);
    }
}
