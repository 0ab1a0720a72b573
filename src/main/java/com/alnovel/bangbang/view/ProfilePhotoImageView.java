/*
 * Draws a bitmap drawable stretched over the whole view but visible only inside an oval, replacing
 * the image view's own drawing. onSizeChanged prepares the source and destination rectangles;
 * onDraw first erases an oval from what is already on the canvas, then paints the bitmap behind
 * the remaining pixels so it shows through the erased area. A drawable that is not a
 * BitmapDrawable, or any draw before the first size change, paints nothing.
 */
package com.alnovel.bangbang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProfilePhotoImageView extends ImageView {

    public ProfilePhotoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProfilePhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePhotoImageView(Context context) {
        super(context);
    }

    /**
     * With DST_OUT only the source alpha matters, so full alpha makes the mask clear the
     * destination completely.
     */
    private static final int OPAQUE_COLOR = 0xFFFFFFFF;

    private static Paint maskPaint;

    static {
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskPaint.setColor(OPAQUE_COLOR);
    }

    private static Paint drawablePaint;

    static {
        drawablePaint = new Paint();
        drawablePaint.setAntiAlias(true);
        drawablePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    /**
     * Starts empty; onDraw sets its right and bottom to the bitmap's size on every draw, so the
     * whole bitmap is always the source.
     */
    private Rect rectSrc;

    /**
     * Covers the whole view, so the bitmap is stretched to the view without keeping its aspect
     * ratio.
     */
    private RectF rectOuterDst;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        rectSrc = new Rect(0, 0, 0, 0);

        rectOuterDst = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() != null && getDrawable() instanceof BitmapDrawable && rectSrc != null) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();

            rectSrc.right = bitmapDrawable.getBitmap().getWidth();
            rectSrc.bottom = bitmapDrawable.getBitmap().getHeight();

            // A 360 degree sweep with the paint's default fill style fills the oval inscribed in
            // the view, and DST_OUT erases the canvas there.
            canvas.drawArc(rectOuterDst, 0, 360.0f, false, maskPaint);
            // DST_OVER puts the bitmap under the existing pixels, so it shows only where they are
            // transparent, such as the erased oval.
            canvas.drawBitmap(bitmapDrawable.getBitmap(), rectSrc, rectOuterDst, drawablePaint);
        }
    }

}
