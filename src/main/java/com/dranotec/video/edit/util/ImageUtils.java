/*
 * Saves bitmaps as JPEG into the app's Pictures folder and lays one bitmap over another.
 */
package com.dranotec.video.edit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dranotec.video.edit.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 存为 JPG 到图片输出目录并通知媒体库，返回路径；写入失败返回 null
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        // The folder comes from App.getContext, while the passed context is only used for the
        // media scan.
        File file = new File(App.getContext().getImgPath(), FileUtils.getRandomFileName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Deletes a partly written file so no broken JPG is left behind.
            file.delete();
            return null;
        }
        String path = file.getAbsolutePath();
        // The scan adds the file to the media store so gallery apps can list it.
        MediaUtils.refreshSystemMedia(context, path);
        return path;
    }

    /**
     * 背景原尺寸，前景缩放到背景大小后叠加
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        int w = background.getWidth();
        int h = background.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        // A null source rect takes the whole foreground and stretches it to w by h. A 540x960
        // layer over a 1080x1920 photo is doubled, and the filter flag smooths that scaling.
        canvas.drawBitmap(foreground, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
