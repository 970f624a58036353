/*
 * One tracking step, made of a time and its context text, both read-only strings.
 */
package com.talrerix.dms.domain.model;

/**
 * 物流跟踪的一条记录
 */
public class ExpressInfo {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
