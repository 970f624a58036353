/*
 * Pairs two int resource ids, one image and one title, for a single share option. An instance is
 * built empty and filled through its setters.
 */
package com.talrerix.dms.domain.model;

/**
 * 分享方式: a local image resource and a title resource.
 */
public class MainShareBean {

    private int imgid;
    private int sharetitle;

    public MainShareBean() {
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public int getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(int sharetitle) {
        this.sharetitle = sharetitle;
    }
}
