package com.talrerix.dms.domain.model;

/**
 * 直播间. path is the WeChat mini-program page of the room.
 */
public class LiveRoom {

    private String name;
    private String coverImg;
    private String path;

    public String getName() {
        return name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getPath() {
        return path;
    }
}
