/*
 * A relative layout that treats a drop in its own height as the on-screen keyboard opening and a
 * rise as it closing. onSizeChanged stores the first drop as the keyboard height, then posts a
 * task to the front of the main thread's queue that updates the open flag and notifies the
 * listener. Callers should read the height only after isSoftInputHeightReady returns true.
 */
package com.alnovel.bangbang.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SoftInputMeasuringRelativeLayout extends RelativeLayout {

    /**
     * Null until the first shrink and never replaced afterwards, so a later keyboard of another
     * height keeps the first value.
     */
    private Integer softInputHeight = null;
    private boolean softInputOpen = false;

    private SoftInputMeasureListener softInputMeasureListener;

    public SoftInputMeasuringRelativeLayout(final Context context) {
        super(context);
    }

    public SoftInputMeasuringRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftInputMeasuringRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSoftInputMeasureListener(final SoftInputMeasureListener softInputMeasureListener) {
        this.softInputMeasureListener = softInputMeasureListener;
    }

    public boolean isSoftInputHeightReady() {
        return softInputHeight != null;
    }

    public int getSoftInputHeight() {
        // Unboxing a null value throws, so check isSoftInputHeightReady first.
        return softInputHeight;
    }

    public boolean isSoftInputOpen() {
        return softInputOpen;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // An old height of zero is the first layout, not a keyboard change, so it is ignored;
        // width changes alone trigger nothing.
        if (oldh > 0 && h < oldh) {
            tryCacheSoftInputHeight(h, oldh);
            // Posted rather than called in place, so the listener runs after this layout pass,
            // ahead of other queued messages. A listener must be set before any height change,
            // because the task calls it directly.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    softInputOpen = true;
                    softInputMeasureListener.onSoftInputOpened();
                }

            });
        } else if (oldh > 0 && h > oldh) {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    softInputOpen = false;
                    softInputMeasureListener.onSoftInputClosed();
                }
            });
        }
    }

    private void tryCacheSoftInputHeight(final int h, final int oldh) {
        if (softInputHeight == null) {
            // Example: a height going from 1800 to 1100 stores 700.
            softInputHeight = oldh - h;
        }
    }
}
