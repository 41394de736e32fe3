// Small stand-in for the unserved image library, written for this project (no maker's code).
// Its GPU renderer is not rebuilt: filters are colour matrices applied to the bitmap.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

/**
 * 显示原图并用颜色矩阵预览滤镜；commit() 在后台把滤镜画进新位图，getBitmap() 取出
 */
public class MagicImageView extends ImageView {
    private Bitmap source;
    private volatile MagicFilterType filterType = MagicFilterType.NONE;
    private volatile Bitmap committed;

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        committed = null;
        super.setImageBitmap(bm);
    }

    public void setFilter(MagicFilterType type) {
        filterType = type == null ? MagicFilterType.NONE : type;
        committed = null;
        float[] matrix = filterType.getMatrix();
        setColorFilter(matrix == null ? null : new ColorMatrixColorFilter(matrix));
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    /**
     * 把当前滤镜画进一张新位图；只做计算，可在后台线程调用
     */
    public void commit() {
        Bitmap src = source;
        if (src == null) return;
        float[] matrix = filterType.getMatrix();
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (matrix != null) paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        committed = out;
    }

    /**
     * commit() 的结果；没有提交过时是原图
     */
    public Bitmap getBitmap() {
        Bitmap result = committed;
        return result != null ? result : source;
    }
}
