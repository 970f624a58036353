/*
 * Serializable pair of image strings, image_top and image, exposed through plain getters and
 * setters that do no checks.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

public class SeckillBean implements Serializable {

    private String image_top;
    private String image;

    public String getImage_top() {
        return image_top;
    }

    public void setImage_top(String image_top) {
        this.image_top = image_top;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
