// Small stand-in for the unserved image library, written for this project (no maker's code).
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zero.magicshow.crop.cropwindow.edge.Edge;

/**
 * 裁剪视图：位图等比缩放居中显示，上面一个可拖动的裁剪框（坐标写在 Edge 里）。
 * 拖边或角改变大小（固定比例时保持比例），拖框内移动整个框，框始终在图片内。
 */
public class CropImageView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 位图在视图中显示的区域 */
    private final RectF imageRect = new RectF();
    /** 按下时的裁剪框 */
    private final RectF downWindow = new RectF();
    private final float touchRadius;
    private final float minSize;

    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    private boolean dragging;
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private float downX, downY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 40 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
    }

    public boolean isFixedAspectRatio() {
        return fixedAspectRatio;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        if (fixedAspectRatio) resetWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) return;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixedAspectRatio) resetWindow();
    }

    /**
     * 裁剪框下的那部分原位图
     */
    public Bitmap getCroppedImage() {
        Bitmap source = bitmap;
        if (source == null || imageRect.isEmpty()) return source;
        float scale = source.getWidth() / imageRect.width();
        int left = clamp(Math.round((Edge.LEFT.getCoordinate() - imageRect.left) * scale), 0, source.getWidth() - 1);
        int top = clamp(Math.round((Edge.TOP.getCoordinate() - imageRect.top) * scale), 0, source.getHeight() - 1);
        int right = clamp(Math.round((Edge.RIGHT.getCoordinate() - imageRect.left) * scale), left + 1, source.getWidth());
        int bottom = clamp(Math.round((Edge.BOTTOM.getCoordinate() - imageRect.top) * scale), top + 1, source.getHeight());
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** 按视图大小重新放置位图，裁剪框回到初始 */
    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        imageRect.set(left, top, left + w, top + h);
        resetWindow();
    }

    /** 自由时是整张图；固定比例时是居中的最大的该比例框 */
    private void resetWindow() {
        if (imageRect.isEmpty()) return;
        float w = imageRect.width();
        float h = imageRect.height();
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = imageRect.centerX() - w / 2;
        float top = imageRect.centerY() - h / 2;
        setWindow(left, top, left + w, top + h);
    }

    private void setWindow(float left, float top, float right, float bottom) {
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) return;
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, dimPaint);
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, imageRect.right, b, dimPaint);
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null || imageRect.isEmpty()) return false;
                downWindow.set(Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(),
                        Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate());
                downX = x;
                downY = y;
                boolean inRows = y > downWindow.top - touchRadius && y < downWindow.bottom + touchRadius;
                boolean inColumns = x > downWindow.left - touchRadius && x < downWindow.right + touchRadius;
                float toLeft = Math.abs(x - downWindow.left);
                float toRight = Math.abs(x - downWindow.right);
                float toTop = Math.abs(y - downWindow.top);
                float toBottom = Math.abs(y - downWindow.bottom);
                dragLeft = inRows && toLeft < touchRadius && toLeft <= toRight;
                dragRight = inRows && !dragLeft && toRight < touchRadius;
                dragTop = inColumns && toTop < touchRadius && toTop <= toBottom;
                dragBottom = inColumns && !dragTop && toBottom < touchRadius;
                dragging = dragLeft || dragTop || dragRight || dragBottom || downWindow.contains(x, y);
                if (dragging && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                if (dragLeft || dragTop || dragRight || dragBottom) {
                    resize(x - downX, y - downY);
                } else {
                    float left = clamp(downWindow.left + x - downX, imageRect.left, imageRect.right - downWindow.width());
                    float top = clamp(downWindow.top + y - downY, imageRect.top, imageRect.bottom - downWindow.height());
                    setWindow(left, top, left + downWindow.width(), top + downWindow.height());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging;
                dragging = false;
                return was;
            default:
                return dragging;
        }
    }

    /** 被拖的边移动 dx/dy 后的新框：对边不动，大小在最小值和图片边界之间，固定比例时保持比例 */
    private void resize(float dx, float dy) {
        RectF d = downWindow;
        float w = dragLeft ? d.width() - dx : dragRight ? d.width() + dx : d.width();
        float h = dragTop ? d.height() - dy : dragBottom ? d.height() + dy : d.height();
        float maxW = dragLeft ? d.right - imageRect.left : dragRight ? imageRect.right - d.left : imageRect.width();
        float maxH = dragTop ? d.bottom - imageRect.top : dragBottom ? imageRect.bottom - d.top : imageRect.height();
        boolean horizontal = dragLeft || dragRight;
        boolean vertical = dragTop || dragBottom;
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (horizontal && vertical) {
                w = Math.max(w, h * ratio);
            } else if (vertical) {
                w = h * ratio;
            }
            float minW = Math.max(minSize, minSize * ratio);
            w = Math.min(Math.max(w, minW), Math.min(maxW, maxH * ratio));
            h = w / ratio;
        } else {
            w = Math.min(Math.max(w, minSize), maxW);
            h = Math.min(Math.max(h, minSize), maxH);
        }
        float left = start(dragLeft, dragRight, d.left, d.right, w, imageRect.left, imageRect.right);
        float top = start(dragTop, dragBottom, d.top, d.bottom, h, imageRect.top, imageRect.bottom);
        setWindow(left, top, left + w, top + h);
    }

    /** 一个方向上框的起点：拖低边时对齐高边，拖高边时对齐低边，都没拖时围绕原中心并留在 [lo, hi] 内 */
    private static float start(boolean lowDragged, boolean highDragged, float low, float high, float size, float lo, float hi) {
        if (lowDragged) return high - size;
        if (highDragged) return low;
        return clamp((low + high - size) / 2, lo, hi - size);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
