// Small stand-in for the unserved video player library, written for this project (no maker's code).
package com.xiao.nicevideoplayer;

/**
 * Remembers the player that started last, so a screen can release it when it goes.
 */
public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    private NiceVideoPlayer current;

    private NiceVideoPlayerManager() {
    }

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return current;
    }

    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        current = player;
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
