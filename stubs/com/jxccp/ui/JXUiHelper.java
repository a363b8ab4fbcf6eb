/* Stand-in for the JiaXin customer-service SDK's UI settings: a singleton that keeps them. */
package com.jxccp.ui;

import com.jxccp.ui.entities.JXCommodity;

public class JXUiHelper {
    private static final JXUiHelper instance = new JXUiHelper();
    public boolean showRobotTransferEnable;
    public boolean msgBoxEnable;
    public boolean showEndSessionEnable;
    public boolean hasRobot;
    public String currentChannelNo;
    public JXCommodity jxCommodity;

    public static JXUiHelper getInstance() {
        return instance;
    }

    public void setShowRobotTransferEnable(boolean value) {
        showRobotTransferEnable = value;
    }

    public void setMsgBoxEnable(boolean value) {
        msgBoxEnable = value;
    }

    public void setShowEndSessionEnable(boolean value) {
        showEndSessionEnable = value;
    }

    public void setHasRobot(boolean value) {
        hasRobot = value;
    }

    public void setCurrentChannelNo(String value) {
        currentChannelNo = value;
    }

    public void setJxCommodity(JXCommodity value) {
        jxCommodity = value;
    }
}
