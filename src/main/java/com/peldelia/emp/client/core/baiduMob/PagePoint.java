/*
 * Reports page visits to the StatService analytics library: start and end each read the page name
 * from the "name" key of the JSON arguments and pass it, with the bridge's current context, to
 * onPageStart or onPageEnd.
 */
package com.peldelia.emp.client.core.baiduMob;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;

/**
 * 百度埋点
 */

public class PagePoint extends BaseBridge {

    public PagePoint(BaseActivity context) {
        super(context);
    }

    public PagePoint() {

    }

    /**
     * 打开埋点
     *
     * @param args 请求参数。
     */
    public void start(JSONObject args) {
        String pageName = args.getString("name");
        StatService.onPageStart(getContext(), pageName);
    }

    /**
     * 关闭埋点
     *
     * @param args 请求参数。
     */
    public void end(JSONObject args) {
        String pageName = args.getString("name");
        StatService.onPageEnd(getContext(), pageName);
    }
}
