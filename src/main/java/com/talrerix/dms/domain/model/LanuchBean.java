package com.talrerix.dms.domain.model;

/**
 * 启动页图片, imgList holds the image URLs separated by commas.
 */
public class LanuchBean {

    private String imgList;

    public String getImgList() {
        return imgList;
    }
}
