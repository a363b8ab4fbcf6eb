/* Stand-in for the JiaXin customer-service SDK's commodity message: it keeps its fields. */
package com.jxccp.ui.entities;

public class JXCommodity {
    public String title;
    public String content;
    public String imgUrl;
    public String url;

    public void setTitle(String value) {
        title = value;
    }

    public void setContent(String value) {
        content = value;
    }

    public void setImgUrl(String value) {
        imgUrl = value;
    }

    public void setUrl(String value) {
        url = value;
    }
}
