/*
 * Shared base for edit screens: it checks the input path from the intent, sets up a top bar whose
 * right button leads to save, loops a preview in a VideoView, and shows a bottom banner. save
 * requests storage permission and passes control to the subclass's doSave. onEditorListener builds
 * the callback that, on the main thread, hides the loading view and either opens the result or
 * removes it. While the schedule runs, a 50 ms tick posts to the main thread, and onDestroy stops
 * it for good.
 */
package com.dranotec.video.edit.activity.function;

import VideoHandle.OnEditorListener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.hjq.permissions.Permission;
import com.dranotec.video.edit.R;
import com.dranotec.video.edit.activity.ImageActivity;
import com.dranotec.video.edit.activity.SimplePlayer;
import com.dranotec.video.edit.ad.AdActivity;
import com.dranotec.video.edit.util.FileUtils;
import com.dranotec.video.edit.util.MediaUtils;
import com.dranotec.video.edit.util.MyPermissionsUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseFunActivity extends AdActivity {
    protected static final String VIDEO_PATH = "videoPath";
    protected static final String IMAGE_PATH = "videoPath";
    protected String videoPath;
    protected String imagePath;
    protected ScheduledThreadPoolExecutor scheduled;

    /**
     * The left back button closes the screen; the right text button goes through save, so
     * permission is requested before doSave.
     */
    protected void initTopBar(QMUITopBarLayout topBar, String title) {
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightTextButton("完成", R.id.top_bar_right_text).setOnClickListener(v -> save());
    }

    /**
     * Returns false after finishing the activity when the extra is missing, empty or points to no
     * existing file, so callers should stop setting up on false.
     */
    protected boolean loadVideoPath() {
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected boolean loadImagePath() {
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            Toast.makeText(mContext, "图片有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected void loadAd(FrameLayout container) {
        showSecondPage_SmallBanner(container);
    }

    /**
     * On completion the view seeks to 0 and restarts, so the clip loops until the view is stopped.
     */
    protected void playVideo(VideoView videoView, String videoPath) {
        videoView.setVideoPath(videoPath);
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }

    protected void startSchedule() {
        // stopSchedule(false) always leaves a fresh executor in scheduled, which keeps the next
        // line from hitting null on the first call; with a 0 ms delay and a 50 ms period the tick
        // fires about 20 times a second.
        stopSchedule(false);
        scheduled.scheduleAtFixedRate(() -> videoPlayRefresh().sendEmptyMessage(0), 0, 50, TimeUnit.MILLISECONDS);
    }

    // When release is true the executor is shut down without creating a new one
    protected void stopSchedule(boolean release) {
        try {
            if (null != scheduled) {
                // For this executor type, shutdown cancels periodic tasks by default, so the old
                // 50 ms tick stops.
                scheduled.shutdown();
                scheduled = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!release) {
                scheduled = new ScheduledThreadPoolExecutor(2);
            }
        }
    }

    protected OnEditorListener onEditorListener(final String outputPath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                // Wrapped in runOnUiThread so the view and toast work runs on the main thread
                // whichever thread reports success.
                runOnUiThread(() -> {
                    hideLoading();
                    MediaUtils.refreshSystemMedia(mContext, outputPath);
                    // Any path ending in gif, such as /a/b.gif, opens in the image viewer;
                    // anything else plays as video titled by the text after the last slash, so
                    // /a/b.mp4 gives b.mp4, and a path with no slash keeps its full text because
                    // lastIndexOf returns -1.
                    if (outputPath.endsWith("gif")) {
                        ImageActivity.show(mContext, outputPath);
                    } else {
                        SimplePlayer.playVideo(mContext, outputPath.substring(outputPath.lastIndexOf("/") + 1), outputPath);
                    }
                    showToast("保存成功~");
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    hideLoading();
                    // The output type is not checked here, so both the video and the picture media
                    // entries are removed before the file itself is deleted.
                    MediaUtils.deleteVideo(mContext, outputPath);
                    MediaUtils.deletePicture(mContext, outputPath);
                    FileUtils.deleteFile(outputPath);
                    showToast("处理失败，可能格式不支持或已处理过！");
                });
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }

    protected void save() {
        // doSave is passed as the callback of the storage permission request rather than called
        // directly.
        MyPermissionsUtils.requestPermissionsTurn(this, this::doSave, Permission.Group.STORAGE);
    }

    protected abstract void doSave();

    protected Handler videoPlayRefresh() {
        // Each call builds a new Handler bound to the main looper, so every tick's message is
        // handled on the UI thread.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                System.out.println("videoPlayRefresh: " + System.currentTimeMillis());
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true leaves scheduled null after shutdown, so the periodic tick ends with the
        // screen.
        stopSchedule(true);
    }
}
