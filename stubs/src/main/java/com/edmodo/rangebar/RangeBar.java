// Stand-in for the rangebar library's RangeBar (served 1.0.0 lacks setMinTickRange): two thumbs dragged along a tick bar.
package com.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    private static final int BAR_COLOR = 0xFFCCCCCC;
    private static final int CONNECTING_LINE_COLOR = 0xFF33B5E5;
    private static final int THUMB_COLOR = 0xFF0099CC;
    private static final int THUMB_PRESSED_COLOR = 0xFF005A78;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int tickCount = 3;
    private int minTickRange;
    private int leftIndex;
    private int rightIndex = tickCount - 1;
    // 0 none, 1 left, 2 right
    private int pressedThumb;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Custom XML attributes such as tickCount are not read here, unlike the library, which
        // takes them from attrs, so sizes and colors stay fixed.
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setTickCount(int tickCount) {
        // Counts under 2 are raised to 2 here, whereas the library's setTickCount throws
        // IllegalArgumentException for them.
        this.tickCount = Math.max(2, tickCount);
        update(0, this.tickCount - 1, false);
    }

    public void setMinTickRange(int minTickRange) {
        this.minTickRange = Math.max(0, minTickRange);
        update(leftIndex, rightIndex, false);
    }

    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        // Out-of-range indices are clamped into the bar here, whereas the library's
        // setThumbIndices throws IllegalArgumentException for them.
        update(leftThumbIndex, rightThumbIndex, true);
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    // Clamps into the bar and keeps the thumbs minTickRange apart; tells the listener of a change (or always, if asked).
    private void update(int left, int right, boolean alwaysNotify) {
        int range = Math.min(minTickRange, tickCount - 1);
        left = Math.max(0, Math.min(left, tickCount - 1 - range));
        right = Math.max(left + range, Math.min(right, tickCount - 1));
        boolean changed = left != leftIndex || right != rightIndex;
        leftIndex = left;
        rightIndex = right;
        if ((changed || alwaysNotify) && listener != null) {
            listener.onIndexChangeListener(this, leftIndex, rightIndex);
        }
        invalidate();
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float tickX(int index) {
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        return start + (end - start) * index / (tickCount - 1);
    }

    private int nearestTick(float x) {
        float start = tickX(0);
        float spacing = (tickX(tickCount - 1) - start) / (tickCount - 1);
        return spacing <= 0 ? 0 : Math.round((x - start) / spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius() + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(BAR_COLOR);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(tickX(0), y, tickX(tickCount - 1), y, paint);
        for (int i = 0; i < tickCount; i++) {
            canvas.drawLine(tickX(i), y - 4 * density, tickX(i), y + 4 * density, paint);
        }
        paint.setColor(CONNECTING_LINE_COLOR);
        paint.setStrokeWidth(4 * density);
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, paint);
        paint.setColor(pressedThumb == 1 ? THUMB_PRESSED_COLOR : THUMB_COLOR);
        canvas.drawCircle(tickX(leftIndex), y, thumbRadius(), paint);
        paint.setColor(pressedThumb == 2 ? THUMB_PRESSED_COLOR : THUMB_COLOR);
        canvas.drawCircle(tickX(rightIndex), y, thumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            float toLeft = Math.abs(x - tickX(leftIndex));
            float toRight = Math.abs(x - tickX(rightIndex));
            // on a tie (thumbs together) the finger's side picks the thumb
            pressedThumb = toLeft < toRight || (toLeft == toRight && x < tickX(leftIndex)) ? 1 : 2;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // fall through: the thumb jumps to the finger
        case MotionEvent.ACTION_MOVE:
            int tick = nearestTick(x);
            if (pressedThumb == 1) {
                update(Math.min(tick, rightIndex - minTickRange), rightIndex, false);
            } else if (pressedThumb == 2) {
                update(leftIndex, Math.max(tick, leftIndex + minTickRange), false);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pressedThumb = 0;
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }
}
