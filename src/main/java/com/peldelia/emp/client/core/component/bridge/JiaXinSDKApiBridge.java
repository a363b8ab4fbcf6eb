/*
 * Connects the page to the customer-service chat SDK behind JXImManager and JXUiHelper. Each
 * request method writes settings into the SDK's shared instances (customer identity, channel
 * number, or a commodity card sent on entry) and then starts JXInitActivity, so the settings must
 * be in place before the launch. getCustomerInformation turns the request's user fields into a
 * JXCustomerConfig, which the cid and service-id flows both use. logOut logs the SDK user out and
 * reports this to the page through EventManager.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.jxccp.im.chat.common.entity.JXCustomerConfig;
import com.jxccp.im.chat.manager.JXImManager;
import com.jxccp.ui.JXUiHelper;
import com.jxccp.ui.entities.JXCommodity;
import com.jxccp.ui.view.JXInitActivity;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.uitl.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 嘉信客服系统
 */

public class JiaXinSDKApiBridge extends BaseBridge {

    /**
     * These switches are written to the JXUiHelper singleton, not to this object, so each
     * construction re-applies them for every later chat screen.
     */
    public JiaXinSDKApiBridge(BaseActivity context) {
        super(context);
        //设置转会话功能是否开启。

        JXUiHelper.getInstance().setShowRobotTransferEnable(true);
        //设置留言功能是否开启。
        JXUiHelper.getInstance().setMsgBoxEnable(true);
        //设置结束会话功能是否开启。
        JXUiHelper.getInstance().setShowEndSessionEnable(true);
        //用户是否设置有机器人客服。 true 有机器人客服，false 无机器人客服。
        JXUiHelper.getInstance().setHasRobot(true);
    }

    /**
     *  获取嘉信IM管理实例
     */
    public void divideMessageByChannelNo(){
        // Only obtains the singleton; the returned manager is not kept.
        JXImManager.getInstance();

    }

    /**
     *  打开客服咨询页面
     */
    public void requestCustomerService(){
        // Opens the chat with whatever identity and channel the SDK already holds; nothing is
        // configured here.
        Intent jxIntent = new Intent(getContext(), JXInitActivity.class);
        getContext().startActivity(jxIntent);
    }

    /**
     * 接入客服前，设置用户身份信息
     * @param jsonObject
     */
    public void requestCustomerServiceWithCid(JSONObject jsonObject) {
        // The config must be set before the activity starts, so the session opens with this
        // identity.
        JXCustomerConfig cusConfig = getCustomerInformation(jsonObject);
        //接入客服前，设置用户的身份信息
        JXImManager.Config.getInstance().setCustomerConfig(cusConfig);
        getContext().startActivity(new Intent(getContext(), JXInitActivity.class));
    }

    /**
     * 指定channelNo接入
     * @param jsonObject
     */
    public void requestCustomerServiceWithChannelNo(JSONObject jsonObject){
        //设置channelNo 接入会话。
        String channelNo = JsonUtil.getJsonString(jsonObject, "channelNo");
        // The same channel value goes to both the UI helper and the IM manager before the launch.
        JXUiHelper.getInstance().setCurrentChannelNo(channelNo);
        JXImManager.getInstance().setChannelNumber(channelNo);
        getContext().startActivity(new Intent(getContext(), JXInitActivity.class));
    }

    /**
     *  指定客服接入
     * @param jsonObject
     *
     */
    public void requestCustomerServiceWithServiceId(JSONObject jsonObject){

        JXCustomerConfig cusConfig = getCustomerInformation(jsonObject);
        //接入客服前，设置用户的身份信息
        JXImManager.Config.getInstance().setCustomerConfig(cusConfig);

        String preInfoTitle = JsonUtil.getJsonString(jsonObject, "preInfoTitle");
        String preInfoContent= JsonUtil.getJsonString(jsonObject, "preInfoContent");
        String preInfoImageUrl= JsonUtil.getJsonString(jsonObject, "preInfoImageUrl");
        String preInfoUrl= JsonUtil.getJsonString(jsonObject, "preInfoUrl");
        // A card is set when a title or content is present. For example, only preInfoTitle "Order
        // 12" gives a card with that title and null content, image and link. When both are null,
        // this method leaves the helper's current commodity as it is.
        if(preInfoTitle!=null||preInfoContent!=null){
            // 接入会话时发送的资讯信息，商品、订单或咨询信息
            JXCommodity commodity = new JXCommodity();
            commodity.setTitle(preInfoTitle);
            commodity.setContent(preInfoContent);
            commodity.setImgUrl(preInfoImageUrl);
            commodity.setUrl(preInfoUrl);
            JXUiHelper.getInstance().setJxCommodity(commodity);
        }
        String serviceId = JsonUtil.getJsonString(jsonObject, "serviceId");
        String serviceTitle = JsonUtil.getJsonString(jsonObject, "serviceTitle");
        // The service id goes under EXTRA_CHAT_KEY even when absent, and the title falls back to
        // "客服咨询".
        Intent jxIntent = new Intent(getContext(), JXInitActivity.class);
        //指定的接待客服id
        jxIntent.putExtra("EXTRA_CHAT_KEY", serviceId);
        if(serviceTitle!=null){
            jxIntent.putExtra("EXTRA_CHAT_TITLE_KEY", serviceTitle);
        }else{
            jxIntent.putExtra("EXTRA_CHAT_TITLE_KEY", "客服咨询");
        }
        getContext().startActivity(jxIntent);

    }

    public void getCustomerServiceSkillsGroup(){
    }

    public void sendAdvanceMessageBeforChatView(){
    }

    /**
     * The event is sent right after logout is called and does not depend on any result from it.
     */
    public void logOut(){
        //退出时清除数据
        JXImManager.Login.getInstance().logout();
        //退出成功
        EventManager.callBack(context, "jiaxin_logOut_suc", "退出成功", "");
    }

    /**
     * 加载客服配置信息
     * @return
     */
    private JXCustomerConfig getCustomerInformation(JSONObject jsonObject) {

        //用户身份id，用于区分是否为同一个用户，以方便查询历史消息等操作。
        String cusCid = JsonUtil.getJsonString(jsonObject, "cid");
        String nameStr = JsonUtil.getJsonString(jsonObject, "user_name");
        String sexStr = JsonUtil.getJsonString(jsonObject, "gender");
        String mobileStr = JsonUtil.getJsonString(jsonObject, "mobile");
        String phoneStr = JsonUtil.getJsonString(jsonObject, "phone");
        String emailStr = JsonUtil.getJsonString(jsonObject, "email_box");
        String openIdStr = JsonUtil.getJsonString(jsonObject, "weixin_open_id");
        String addressStr = JsonUtil.getJsonString(jsonObject, "address");
        String idNumberStr = JsonUtil.getJsonString(jsonObject, "cert_code");
        String extend1Str = JsonUtil.getJsonString(jsonObject, "userId");

        // Only keys that are present are copied. cid, name, mobile, phone, email and address go to
        // setters, while gender, weixin_open_id, cert_code and userId go into the extend map as
        // sex, openId, ID_NUMBER and extend1. For example, {"cid":"7","gender":"F"} gives cid 7
        // and extend fields {sex=F}.
        JXCustomerConfig cusConfig = new JXCustomerConfig();

        Map<String, String> extendFields = new HashMap<>();
        if(cusCid!=null){
            cusConfig.setCid(cusCid);
        }
        if (sexStr != null) {
            extendFields.put("sex", sexStr);
        }
        if (nameStr != null) {
            cusConfig.setName(nameStr);
        }
        if (mobileStr != null) {
            cusConfig.setMobile(mobileStr);
        }
        if (phoneStr != null) {
            cusConfig.setPhone(phoneStr);
        }
        if (emailStr != null) {
            cusConfig.setEmail(emailStr);
        }
        if (openIdStr != null) {
            extendFields.put("openId", openIdStr);
        }
        if (addressStr != null) {
            cusConfig.setAddress(addressStr);
        }
        if (idNumberStr != null) {
            extendFields.put("ID_NUMBER", idNumberStr);
        }
        if (extend1Str != null) {
            //用户CODE或者id 扩展字段
            extendFields.put("extend1", extend1Str);
        }
        // The extend map is always set, possibly empty.
        cusConfig.setExtendFields(extendFields);
        return cusConfig;
    }


}
