package com.talrerix.dms.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrerix.dms.R;

/**
 * Loads network images into image views with Glide.
 */
public class ImageUtil {

    /**
     * Centre-cropped, with the place holder shown while loading and on failure.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.place_holder)
                .error(R.mipmap.place_holder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Whole picture fitted into the view, with the picture place holder shown while loading and
     * on failure.
     */
    public static void loadingImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.pictures_placeholder)
                .error(R.mipmap.pictures_placeholder)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
