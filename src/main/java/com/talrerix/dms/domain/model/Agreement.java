/*
 * Holds one agreement's HTML text as received, with no parsing or checks.
 */
package com.talrerix.dms.domain.model;

/**
 * 协议, content 为 HTML
 */
public class Agreement {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
