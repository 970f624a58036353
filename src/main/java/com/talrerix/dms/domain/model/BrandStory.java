/*
 * A read-only story record made of five String fields. It implements Serializable so it can travel
 * as an Intent extra, so any field added later must be serializable too.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

/**
 * 品牌故事, passed to BrandStoryActivity as the "brandStory" extra.
 */
public class BrandStory implements Serializable {

    private String create_time;
    private String brand_title;
    private String brand_brief;
    private String brand_ctx_img;
    private String brand_content;

    public String getCreate_time() {
        return create_time;
    }

    public String getBrand_title() {
        return brand_title;
    }

    public String getBrand_brief() {
        return brand_brief;
    }

    public String getBrand_ctx_img() {
        return brand_ctx_img;
    }

    public String getBrand_content() {
        return brand_content;
    }
}
