// Small stand-in for the unserved VideoHandle library, written for this project (no maker's code).
// It does the work by running Debian's ffmpeg, which must be on the PATH.
package VideoHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Runs ffmpeg on a background thread; exit status 0 calls onSuccess, anything else onFailure.
 */
public final class EpEditor {
    private EpEditor() {
    }

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /**
     * Writes the video with its clip and filters applied to the output path. The video is
     * re-encoded, so the filters change the pixels themselves.
     */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> args = new ArrayList<>();
        if (video.clipLength >= 0) {
            args.addAll(Arrays.asList("-ss", seconds(video.clipStart), "-t", seconds(video.clipLength)));
        }
        args.addAll(Arrays.asList("-i", video.path));
        if (!video.filters.isEmpty()) {
            args.addAll(Arrays.asList("-vf", String.join(",", video.filters)));
        }
        args.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", output.outPath));
        run(args, listener);
    }

    /** Seconds as ffmpeg reads them, to the millisecond. */
    private static String seconds(float value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    /**
     * Runs ffmpeg with these arguments (without the program name), each passed as it is.
     * The duration is not needed here.
     */
    public static void execCmd(String[] cmd, long duration, OnEditorListener listener) {
        run(Arrays.asList(cmd), listener);
    }

    private static void run(List<String> args, OnEditorListener listener) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-hide_banner", "-loglevel", "error"));
        command.addAll(args);
        new Thread(() -> {
            boolean ok;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                // Reading all the output keeps ffmpeg from blocking on a full pipe.
                ByteArrayOutputStream log = new ByteArrayOutputStream();
                process.getInputStream().transferTo(log);
                ok = process.waitFor() == 0;
                if (!ok) {
                    System.err.println("ffmpeg failed: " + command + "\n" + log);
                }
            } catch (IOException e) {
                System.err.println("ffmpeg could not run: " + e);
                ok = false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                ok = false;
            }
            if (ok) {
                listener.onProgress(1f);
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "EpEditor").start();
    }
}
