// Small stand-in for the unserved video player library, written for this project (no maker's code).
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Laid over the video: the title at the top and a full screen button at the bottom right.
 */
public class TxVideoPlayerController extends FrameLayout {
    private final TextView title;
    private NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x80000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        Button fullScreen = new Button(context);
        fullScreen.setText("全屏");
        fullScreen.setOnClickListener(v -> {
            if (player != null) {
                player.enterFullScreen();
            }
        });
        addView(fullScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }
}
