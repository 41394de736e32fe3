// Small stand-in for the unserved VideoHandle library, written for this project (no maker's code).
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * An input video and the edits to make to it; EpEditor.exec turns them into one ffmpeg run.
 */
public class EpVideo {
    final String path;
    /** ffmpeg video filters, in the order they were asked for. */
    final List<String> filters = new ArrayList<>();
    /** Clip start and length in seconds; a negative length means no clip. */
    float clipStart;
    float clipLength = -1;

    public EpVideo(String path) {
        this.path = path;
    }

    /**
     * Keeps the w x h area whose top left corner is at (x, y), in source pixels. Width and height
     * are rounded down to even numbers (at least 2), as the H.264 encoder needs.
     */
    public EpVideo crop(float w, float h, float x, float y) {
        filters.add("crop=" + even(w) + ":" + even(h) + ":" + Math.max(0, (int) x) + ":" + Math.max(0, (int) y));
        return this;
    }

    /**
     * Keeps length seconds from start seconds on.
     */
    public EpVideo clip(float start, float length) {
        clipStart = Math.max(0, start);
        clipLength = Math.max(0, length);
        return this;
    }

    /**
     * Turns the picture counterclockwise by angle (a multiple of 90), then mirrors it left to
     * right when mirror is set.
     */
    public EpVideo rotation(int angle, boolean mirror) {
        switch (((angle % 360) + 360) % 360) {
            case 90:
                filters.add("transpose=2");
                break;
            case 180:
                filters.add("transpose=2,transpose=2");
                break;
            case 270:
                filters.add("transpose=1");
                break;
            default:
                break;
        }
        if (mirror) {
            filters.add("hflip");
        }
        return this;
    }

    private static int even(float size) {
        return Math.max(2, ((int) size) & ~1);
    }
}
