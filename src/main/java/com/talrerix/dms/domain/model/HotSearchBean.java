/*
 * One hot search term, holding a read-only name string.
 */
package com.talrerix.dms.domain.model;

/**
 * 热门搜索词
 */
public class HotSearchBean {

    private String name;

    public String getName() {
        return name;
    }
}
