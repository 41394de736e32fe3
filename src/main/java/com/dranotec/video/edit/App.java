/*
 * Keeps the running Application in a static field so other code can reach it without a Context,
 * and builds public Movies and Pictures output folders named after the app.
 */
package com.dranotec.video.edit;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class App extends Application {
    /**
     * Set only in onCreate, so getContext returns null until the application has been created.
     */
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * 视频输出目录，不存在时创建
     */
    public String getVideoPath() {
        return outputDir(Environment.DIRECTORY_MOVIES);
    }

    /**
     * 图片输出目录，不存在时创建
     */
    public String getImgPath() {
        return outputDir(Environment.DIRECTORY_PICTURES);
    }

    private String outputDir(String type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), getString(R.string.app_name));
        // The mkdirs result is not checked, so an existing folder and a newly made one give the
        // same path.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
