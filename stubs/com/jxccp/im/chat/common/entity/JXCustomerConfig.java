/* Stand-in for the JiaXin customer-service SDK's customer identity: it keeps its fields. */
package com.jxccp.im.chat.common.entity;

import java.util.Map;

public class JXCustomerConfig {
    public String cid;
    public String name;
    public String mobile;
    public String phone;
    public String email;
    public String address;
    public Map<String, String> extendFields;

    public void setCid(String value) {
        cid = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setMobile(String value) {
        mobile = value;
    }

    public void setPhone(String value) {
        phone = value;
    }

    public void setEmail(String value) {
        email = value;
    }

    public void setAddress(String value) {
        address = value;
    }

    public void setExtendFields(Map<String, String> value) {
        extendFields = value;
    }
}
