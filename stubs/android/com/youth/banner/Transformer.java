package com.youth.banner;

import androidx.viewpager.widget.ViewPager.PageTransformer;

import com.youth.banner.transformer.DefaultTransformer;

/**
 * Stand-in for Banner 1.4.x: the page animations by name.
 */
public class Transformer {
    public static Class<? extends PageTransformer> Default = DefaultTransformer.class;
}
