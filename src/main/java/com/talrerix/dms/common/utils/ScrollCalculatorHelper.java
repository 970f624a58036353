package com.talrerix.dms.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Auto-play for video lists: when the list stops scrolling, the first video player (view playId
 * of a row) that is wholly visible with its centre between rangeTop and rangeBottom on screen
 * starts playing, if the device is on Wi-Fi. Starting it stops the one playing before.
 */
public class ScrollCalculatorHelper {

    private final int playId;
    private final int rangeTop;
    private final int rangeBottom;

    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    private void playVideo(RecyclerView view) {
        StandardGSYVideoPlayer target = null;
        for (int i = 0; i < view.getChildCount() && target == null; i++) {
            View player = view.getChildAt(i).findViewById(playId);
            if (!(player instanceof StandardGSYVideoPlayer) || player.getVisibility() != View.VISIBLE) {
                continue;
            }
            Rect rect = new Rect();
            player.getLocalVisibleRect(rect);
            int height = player.getHeight();
            if (rect.top != 0 || rect.bottom != height) {
                continue;
            }
            int[] location = new int[2];
            player.getLocationOnScreen(location);
            int center = location[1] + height / 2;
            if (center >= rangeTop && center <= rangeBottom) {
                target = (StandardGSYVideoPlayer) player;
            }
        }
        if (target != null && !target.isPlaying() && isWifi(view.getContext())) {
            target.startPlayLogic();
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
