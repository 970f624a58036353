/*
 * A read-only recommended category with a display name and an image string.
 */
package com.talrerix.dms.domain.model;

/**
 * 推荐分类
 */
public class RecommendClass {

    private String name;
    private String img;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
