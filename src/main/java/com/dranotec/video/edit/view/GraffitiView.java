/*
 * Drawing layer: strokes are drawn onto an offscreen ARGB bitmap sized by setGraffitiSize, and
 * onDraw copies that bitmap to the screen at 0,0. Touch events become smoothed quadratic segments,
 * and in eraser mode the same paths use CLEAR to make pixels transparent again. Nothing is drawn
 * or handled until setGraffitiSize has been called. painted records whether the pen, not the
 * eraser, has been used since the layer was made, and getPaintBit returns the layer itself.
 */
package com.dranotec.video.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 涂鸦层：手指在透明图层上画线，橡皮擦除已画的线
 */
public class GraffitiView extends View {
    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * getPaintBit returns this same bitmap, so later strokes change what a caller holds.
     */
    private Bitmap paintBit;
    private Canvas paintCanvas;
    private int color = Color.WHITE;
    private boolean eraser;
    private float graffitiWidth = 10;
    private float eraserWidth = 30;
    private boolean painted;
    /**
     * lastX and lastY are the previous touch point; midX and midY are where the last drawn segment
     * ended.
     */
    private float lastX, lastY, midX, midY;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 按显示尺寸新建透明涂鸦层
     */
    public void setGraffitiSize(int w, int h) {
        // Clamped to at least 1x1 because createBitmap rejects zero sizes, such as before layout.
        // A new layer drops all earlier strokes.
        paintBit = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        paintCanvas = new Canvas(paintBit);
        painted = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintBit != null) canvas.drawBitmap(paintBit, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before the layer exists lets the touch go to views underneath.
        if (paintCanvas == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                preparePaint();
                // A tap with no move still leaves a round dot because of the ROUND cap.
                paintCanvas.drawPoint(x, y, pen);
                // The segment start is set to the down point, and lastX and lastY are set to it
                // after the switch, so the first move begins there.
                midX = x;
                midY = y;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                preparePaint();
                // 从上一段中点以上一个触点为控制点画到本段中点，抬起时连到终点
                Path path = new Path();
                path.moveTo(midX, midY);
                // With last point (0,0) and new point (10,4), the new midpoint is (5,2), where the
                // next segment will start.
                midX = (lastX + x) / 2;
                midY = (lastY + y) / 2;
                path.quadTo(lastX, lastY, midX, midY);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) path.lineTo(x, y);
                paintCanvas.drawPath(path, pen);
                break;
            default:
                // Other actions, such as extra pointers or cancel, are consumed but draw nothing
                // and leave the last and mid points unchanged.
                return true;
        }
        // Eraser strokes never set painted, and they never clear it, even if all the ink is
        // erased.
        if (!eraser) painted = true;
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void preparePaint() {
        // CLEAR ignores the colour and makes covered pixels transparent, and null restores normal
        // drawing. This is set on every event because the mode can change between strokes.
        pen.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        pen.setColor(color);
        pen.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setGraffitiWidth(float graffitiWidth) {
        this.graffitiWidth = graffitiWidth;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(float eraserWidth) {
        this.eraserWidth = eraserWidth;
    }

    /**
     * 是否用画笔画过
     */
    public boolean isPaint() {
        return painted;
    }

    public Bitmap getPaintBit() {
        return paintBit;
    }
}
