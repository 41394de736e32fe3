/*
 * Reads file paths from the system media store for pictures, videos or audio on one shared
 * background thread and hands the list back on the main thread. It also formats durations as
 * mm:ss, asks the media scanner to index new files and deletes media store rows by path.
 */
package com.dranotec.video.edit.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dranotec.video.edit.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 读取系统媒体库、时间格式化、通知媒体库
 */
public class MediaUtils {
    /**
     * With a single thread, queries run one at a time in submission order, so callbacks arrive in
     * the order of the load calls.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> data);
    }

    public static void loadPictures(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, callback);
    }

    public static void loadVideos(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, callback);
    }

    public static void loadAudios(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, callback);
    }

    /**
     * 后台查询，按添加时间倒序，主线程回调
     */
    private static void load(Context context, Uri uri, LoadMediaCallback callback) {
        // Keeps the application context instead of the caller's, so an Activity is not held while
        // the query runs.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // Reads only the DATA column, the file path, which is why index 0 is used below. Rows
            // come back newest added first.
            try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // query can return null, which gives an empty list instead of an error.
                while (cursor != null && cursor.moveToNext()) {
                    list.add(new MediaModel(cursor.getString(0)));
                }
            }
            // Posted to the main looper so the callback can touch views. An empty list is still
            // delivered.
            main.post(() -> callback.callback(list));
        });
    }

    /**
     * 毫秒转 mm:ss
     */
    public static String updateTime2(int ms) {
        return updateTime2((long) ms);
    }

    public static String updateTime2(long ms) {
        long seconds = ms / 1000;
        // 125000 ms is 125 s, which gives "02:05". Minutes do not roll over into hours, so 3725000
        // ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTimeUnit2(String prefix, long max, long min) {
        // Formats the span max - min, so max 90000 and min 30000 give prefix + "01:00".
        return prefix + updateTime2(max - min);
    }

    public static void refreshSystemMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteVideo(Context context, String path) {
        delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deletePicture(Context context, String path) {
        delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static void delete(Context context, Uri uri, String path) {
        // Matches media store rows by exact DATA path, which is passed as a selection argument
        // rather than joined into the SQL.
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }
}
