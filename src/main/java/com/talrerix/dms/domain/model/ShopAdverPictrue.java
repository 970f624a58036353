/*
 * Plain holder of an advertisImg string, an advertisTitle and an int sort, with getters and
 * setters. It is neither Parcelable nor Serializable, so it cannot go into an Intent extra as it
 * stands.
 */
package com.talrerix.dms.domain.model;

public class ShopAdverPictrue {
    private String advertisImg;
    private String advertisTitle;
    private int sort;

    public String getAdvertisImg() {
        return advertisImg;
    }

    public void setAdvertisImg(String advertisImg) {
        this.advertisImg = advertisImg;
    }

    public String getAdvertisTitle() {
        return advertisTitle;
    }

    public void setAdvertisTitle(String advertisTitle) {
        this.advertisTitle = advertisTitle;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
