/*
 * Serializable news item with private fields reached through getter/setter pairs: an id, a type, a
 * title, an image, body text, a URL and a numeric newsTime. Being Serializable, it can be placed
 * in an Intent extra or a Bundle. The accessors neither validate nor transform any value.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

public class NewsBean implements Serializable {


    private String id;
    /**
     * A primitive long whose unit this class does not fix. It stays 0 until it is set.
     */
    private long newsTime;

    private String newsType;
    private String newsTitle;
    private String image;
    private String newsContext;
    private String newsUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(long newsTime) {
        this.newsTime = newsTime;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNewsContext() {
        return newsContext;
    }

    public void setNewsContext(String newsContext) {
        this.newsContext = newsContext;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }
}
