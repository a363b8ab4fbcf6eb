/*
 * Stand-in for the JiaXin customer-service SDK's IM manager: singletons that keep what they are
 * set (the channel, the customer identity, whether logout was called).
 */
package com.jxccp.im.chat.manager;

import com.jxccp.im.chat.common.entity.JXCustomerConfig;

public class JXImManager {
    private static final JXImManager instance = new JXImManager();
    public String channelNumber;

    public static JXImManager getInstance() {
        return instance;
    }

    public void setChannelNumber(String value) {
        channelNumber = value;
    }

    public static class Config {
        private static final Config instance = new Config();
        public JXCustomerConfig customerConfig;

        public static Config getInstance() {
            return instance;
        }

        public void setCustomerConfig(JXCustomerConfig value) {
            customerConfig = value;
        }
    }

    public static class Login {
        private static final Login instance = new Login();
        public boolean loggedOut;

        public static Login getInstance() {
            return instance;
        }

        public void logout() {
            loggedOut = true;
        }
    }
}
