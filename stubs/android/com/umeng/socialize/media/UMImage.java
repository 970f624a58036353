package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the UMeng share SDK's image: an image URL or file path to share.
 */
public class UMImage {
    private final String path;

    public UMImage(Context context, String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
