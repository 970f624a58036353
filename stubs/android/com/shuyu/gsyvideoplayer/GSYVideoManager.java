package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's manager. Nothing is decoded; it tracks which player was started
 * (its play tag and position), whether that play is paused, and the mute setting.
 */
public class GSYVideoManager {
    private static GSYVideoManager videoManager;

    private int playPosition = -22;
    private String playTag = "";
    private boolean needMute;
    private boolean paused;
    private StandardGSYVideoPlayer currentPlayer;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public static void onPause() {
        instance().paused = true;
    }

    public static void onResume() {
        instance().paused = false;
    }

    /**
     * Stops the current play: the player goes back to its cover and no position or tag is
     * playing any more.
     */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.currentPlayer != null) {
            manager.currentPlayer.initUIState();
        }
        manager.currentPlayer = null;
        manager.paused = false;
        manager.playPosition = -22;
        manager.playTag = "";
    }

    /**
     * Called by a player when it starts; a player already started is stopped first.
     */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.initUIState();
        }
        currentPlayer = player;
        paused = false;
        playPosition = player.getPlayPosition();
        playTag = player.getPlayTag();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }
}
