// Small stand-in for the unserved video player library, written for this project (no maker's code).
// It plays through the platform's VideoView.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * A video with its controller on top. Full screen moves the whole player into the activity's
 * content view; leaving it puts the player back where it was.
 */
public class NiceVideoPlayer extends FrameLayout {
    /** The platform's player; the only kind there is here. */
    public static final int TYPE_NATIVE = 222;

    private final VideoView videoView;
    private String url;
    private TxVideoPlayerController controller;
    private boolean fullScreen;
    private ViewGroup oldParent;
    private int oldIndex;
    private ViewGroup.LayoutParams oldParams;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Only TYPE_NATIVE exists, so there is nothing to choose.
     */
    public void setPlayerType(int playerType) {
    }

    /** The app plays local files: request headers, which only streams use, are not needed. */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        Activity activity = activity();
        if (fullScreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        oldParent = (ViewGroup) getParent();
        oldIndex = oldParent.indexOfChild(this);
        oldParams = getLayoutParams();
        ViewGroup content = activity.findViewById(android.R.id.content);
        move(content, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = true;
    }

    /**
     * Returns true when the player was in full screen and has left it.
     */
    public boolean exitFullScreen() {
        if (!fullScreen) {
            return false;
        }
        move(oldParent, oldIndex, oldParams);
        fullScreen = false;
        return true;
    }

    /**
     * Leaving the window takes the video's surface away, so the place and play state are put
     * back once the player is in its new parent.
     */
    private void move(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        int position = videoView.getCurrentPosition();
        boolean playing = videoView.isPlaying();
        ((ViewGroup) getParent()).removeView(this);
        parent.addView(this, index, params);
        videoView.seekTo(position);
        if (playing) {
            videoView.start();
        }
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }
}
