// Small stand-in for the unserved RangeSeekBar library, written for this project (no maker's code).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs choosing a span of [min, max]; the thumbs stay at least minInterval
 * apart. The track runs across the width less the padding and the thumb radius on each side.
 */
public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private float min = 0f;
    private float max = 100f;
    private float minInterval = 0f;
    private float leftValue = 0f;
    private float rightValue = 100f;
    private OnRangeChangedListener listener;
    /** The thumb being dragged; null when no touch is going on. */
    private Boolean draggingLeft;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // Only View sees attrs here. The library's bar reads its own XML attributes from them,
        // such as range, colours and thumb settings, so any set in a layout have no effect with
        // this stub.
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        gap = radius / 2;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the span the thumbs move over; the current values are pulled into it.
     */
    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = Math.max(min, max);
        this.minInterval = Math.max(0f, Math.min(minInterval, this.max - min));
        place(leftValue, rightValue);
        invalidate();
    }

    public void setProgress(float left, float right) {
        place(left, right);
        changed(false);
    }

    private void place(float left, float right) {
        leftValue = clamp(left, min, max - minInterval);
        rightValue = clamp(right, leftValue + minInterval, max);
    }

    private void changed(boolean fromUser) {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, fromUser);
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float trackStart() {
        return getPaddingLeft() + radius;
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius);
    }

    private float xOf(float value) {
        return max == min ? trackStart() : trackStart() + trackWidth() * (value - min) / (max - min);
    }

    private float valueAt(float x) {
        return min + (max - min) * clamp((x - trackStart()) / trackWidth(), 0f, 1f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float text = paint.getFontSpacing();
        int height = (int) Math.ceil(getPaddingTop() + text + gap + 2 * radius + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() - getPaddingBottom() - radius;
        float lx = xOf(leftValue);
        float rx = xOf(rightValue);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackStart(), cy, trackStart() + trackWidth(), cy, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(lx, cy, rx, cy, paint);
        paint.setColor(0xFF1A237E);
        canvas.drawCircle(lx, cy, radius, paint);
        canvas.drawCircle(rx, cy, radius, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(leftSeekBar.getIndicatorText(), lx, cy - radius - gap, paint);
        canvas.drawText(rightSeekBar.getIndicatorText(), rx, cy - radius - gap, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - xOf(leftValue));
                float toRight = Math.abs(x - xOf(rightValue));
                // With both thumbs at one spot the side of the touch picks the one that can move.
                draggingLeft = toLeft < toRight || (toLeft == toRight && x < xOf(leftValue));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                drag(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(x);
                return true;
            case MotionEvent.ACTION_UP:
                drag(x);
                // fall through: both end the drag
            case MotionEvent.ACTION_CANCEL:
                if (draggingLeft != null) {
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, draggingLeft);
                    }
                    draggingLeft = null;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drag(float x) {
        if (draggingLeft == null) {
            return;
        }
        if (draggingLeft) {
            leftValue = clamp(valueAt(x), min, rightValue - minInterval);
        } else {
            rightValue = clamp(valueAt(x), leftValue + minInterval, max);
        }
        changed(true);
    }
}
