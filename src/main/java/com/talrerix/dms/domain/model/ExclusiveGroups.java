package com.talrerix.dms.domain.model;

/**
 * 互斥商品组, kept in the local database. value lists the groups (comma-separated) that may not
 * be bought together.
 */
public class ExclusiveGroups {

    private String value;

    public ExclusiveGroups() {
    }

    public ExclusiveGroups(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
