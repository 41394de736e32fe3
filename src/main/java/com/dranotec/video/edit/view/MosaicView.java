/*
 * Shows a bitmap fitted and centred, and lets the finger replace square blocks of it with each
 * block's average colour. setImageBitmap must come first, because it sets the block size and grid
 * and builds the working copy. Each stroke is a set of block indices. New blocks are filled
 * directly during a move, while undo and clear rebuild the working bitmap from the untouched
 * source plus the strokes that remain. Touches are mapped from view space back to bitmap pixels
 * through the same fit rectangle that onDraw computes.
 */
package com.dranotec.video.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 马赛克：图片居中等比显示，手指划过处的方块填成该块的平均色；每一笔可撤销。
 * 方块按图片自身像素划分，保存结果为原图尺寸。
 */
public class MosaicView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint blockPaint = new Paint();
    /**
     * One ordered set of row*cols+col indices per stroke. The list order is the undo order.
     */
    private final List<Set<Integer>> strokes = new ArrayList<>();
    /**
     * Set in onDraw and reused by onTouchEvent. It starts empty, so touches before the first draw
     * are ignored.
     */
    private final RectF dst = new RectF();
    private Bitmap source;
    private Bitmap result;
    private Canvas resultCanvas;
    private int block, cols, rows;
    /**
     * Cached average ARGB per block, and whether it has been computed. These are reset only by
     * setImageBitmap, not by undo or clear.
     */
    private int[] average;
    private boolean[] averaged;
    private Set<Integer> stroke;
    private float lastX, lastY;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blockPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        block = Math.max(4, bitmap.getWidth() / 40);
        // About 40 blocks across, never under 4 px, with ceiling division so a partial last column
        // and row are still covered. A 1080x1920 image gives block 27, cols 40 and rows 72, since
        // 1920/27 is 71.1.
        cols = (bitmap.getWidth() + block - 1) / block;
        rows = (bitmap.getHeight() + block - 1) / block;
        average = new int[cols * rows];
        averaged = new boolean[cols * rows];
        strokes.clear();
        redraw();
    }

    /**
     * 原尺寸的处理结果
     */
    public Bitmap getImageBitmap() {
        return result;
    }

    public boolean isMosaic() {
        return !strokes.isEmpty();
    }

    /**
     * 撤销最后一笔
     */
    public void undo() {
        if (strokes.isEmpty()) return;
        strokes.remove(strokes.size() - 1);
        redraw();
    }

    public void clear() {
        if (strokes.isEmpty()) return;
        strokes.clear();
        redraw();
    }

    private void redraw() {
        // Always restarts from source, so undone blocks get their original pixels back. The copy
        // is mutable so the canvas can draw on it.
        result = source.copy(Bitmap.Config.ARGB_8888, true);
        resultCanvas = new Canvas(result);
        for (Set<Integer> s : strokes) {
            for (int index : s) fillBlock(index);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (result == null) return;
        // A 1080x1920 image in a 1080x1080 view gives scale min(1, 0.5625) = 0.5625, drawn
        // 607.5x1080 with 236.25 px free on each side.
        float scale = Math.min((float) getWidth() / result.getWidth(), (float) getHeight() / result.getHeight());
        float w = result.getWidth() * scale;
        float h = result.getHeight() * scale;
        dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(result, null, dst, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (result == null || dst.isEmpty()) return false;
        // Inverts the onDraw mapping. Points outside the image give coordinates off the bitmap,
        // and mark clamps them to the grid or skips them.
        float scale = dst.width() / result.getWidth();
        float x = (event.getX() - dst.left) / scale;
        float y = (event.getY() - dst.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new LinkedHashSet<>();
                // The stroke is added at once so blocks filled during the move belong to it. If it
                // stays empty it is removed on up.
                strokes.add(stroke);
                mark(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a down in this view is rejected.
                if (stroke == null) return false;
                // 快速划动时按半块的步长补点，避免断开
                float dx = x - lastX, dy = y - lastY;
                // With block 27 and a 60 px jump, 60/13.5 = 4.4, so 4+1 = 5 marks are made, 12 px
                // apart.
                int steps = (int) (Math.hypot(dx, dy) / (block / 2f)) + 1;
                for (int i = 1; i <= steps; i++) mark(lastX + dx * i / steps, lastY + dy * i / steps);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A stroke that added no block, such as one kept outside the image, is dropped so
                // isMosaic and undo ignore it.
                if (stroke != null && stroke.isEmpty()) strokes.remove(stroke);
                stroke = null;
                return true;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * 把中心在笔刷半径（两块）内的方块加入当前一笔并填色
     */
    private void mark(float x, float y) {
        // Block 27 gives radius 54 px, so up to 5 columns and 5 rows are checked, and the distance
        // test drops the corners.
        float radius = block * 2f;
        int c0 = Math.max(0, (int) Math.floor((x - radius) / block));
        int c1 = Math.min(cols - 1, (int) Math.floor((x + radius) / block));
        int r0 = Math.max(0, (int) Math.floor((y - radius) / block));
        int r1 = Math.min(rows - 1, (int) Math.floor((y + radius) / block));
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                float cx = (c + 0.5f) * block, cy = (r + 0.5f) * block;
                if (Math.hypot(cx - x, cy - y) > radius) continue;
                // add returns false for a block already in this stroke, so each block is filled at
                // most once per stroke.
                if (stroke.add(r * cols + c)) fillBlock(r * cols + c);
            }
        }
    }

    private void fillBlock(int index) {
        // Turns an index back into a pixel origin. With cols 40 and block 27, index 85 is column
        // 5, row 2, which gives left 135 and top 54.
        int left = index % cols * block;
        int top = index / cols * block;
        // Edge blocks are cut to what remains. A 1920 px height with block 27 leaves 1920 - 71*27
        // = 3 px in the last row.
        int w = Math.min(block, result.getWidth() - left);
        int h = Math.min(block, result.getHeight() - top);
        if (!averaged[index]) {
            // 已填过的块是纯色，平均值不变，所以可直接从结果图取
            int[] pixels = new int[w * h];
            result.getPixels(pixels, 0, w, left, top, w, h);
            long a = 0, red = 0, green = 0, blue = 0;
            for (int p : pixels) {
                // >>> keeps alpha non-negative, and the other channels are shifted and masked.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            int n = pixels.length;
            // Integer mean of each channel, put back together as ARGB. The sums are long, which
            // leaves room for any block size.
            average[index] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (green / n) << 8 | (int) (blue / n);
            averaged[index] = true;
        }
        blockPaint.setColor(average[index]);
        // The paint uses SRC mode, so the colour, alpha included, replaces the old pixels instead
        // of blending over them.
        resultCanvas.drawRect(left, top, left + w, top + h, blockPaint);
    }
}
