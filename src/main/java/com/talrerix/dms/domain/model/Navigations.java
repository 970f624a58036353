package com.talrerix.dms.domain.model;

/**
 * 首页导航: type 1 opens url inside the app, type 2 opens a web page with content.
 */
public class Navigations {

    private String name;
    private String icon;
    private int type;
    private String url;
    private String content;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
