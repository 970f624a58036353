/*
 * A read-only holder for a brand question's title and short brief, with getters and no setters.
 */
package com.talrerix.dms.domain.model;

/**
 * 品牌问答
 */
public class BrandQuestion {

    private String brandTitle;
    private String brandBrief;

    public String getBrandTitle() {
        return brandTitle;
    }

    public String getBrandBrief() {
        return brandBrief;
    }
}
