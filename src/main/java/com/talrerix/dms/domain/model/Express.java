/*
 * A delivery company entry with a public icon field and a read-only name.
 */
package com.talrerix.dms.domain.model;

/**
 * 快递公司
 */
public class Express {

    public String icon;
    private String name;

    public String getName() {
        return name;
    }
}
