package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.4.x: a click on the page at position (0-based).
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
