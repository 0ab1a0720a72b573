/*
 * Draws a profile photo clipped to a circle inside a ring that lets the photo show through only
 * partly. onSizeChanged computes the outer circle bounds, and inner bounds inset on every side by
 * 2% of the width. onDraw always paints a solid disc first. When the drawable is a BitmapDrawable,
 * onDraw cuts the disc away with two DST_OUT passes and then paints the bitmap underneath with
 * DST_OVER. The paints are static and shared by every instance, so a color change made here
 * affects all of them.
 */
package com.alnovel.bangbang.roulette.profilewheel;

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

import com.alnovel.bangbang.util.ColorUtility;

/**
 * Masks a square profile photo into a circle with a semi-transparent border of 2% of the view width.
 * 
 */
public class RouletteProfilePhotoImageView extends ImageView {

	// Opaque factor used on inner border, in percent form
	private static final float BORDER_OPACITY = 0.7f;
	/**
	 * Example: a 200 px wide view gets a 4 px border, so the inner circle spans 4 to 196.
	 */
	private static final float BORDER_MULT = 0.02f;
	private static final int OPAQUE_COLOR = 0xFFFFFFFF;

	private static Paint backgroundPaint = new Paint();
	private static Paint maskPaint;
	private static Paint drawablePaint;
	private static int innerMaskColor;

	private RectF rectOuterDst, rectInnerDst;
	private Rect rectSrc;

	static {
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(OPAQUE_COLOR);

		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		drawablePaint = new Paint();
		drawablePaint.setAntiAlias(true);
		drawablePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

		// Computed once from the opaque color and BORDER_OPACITY, and used for the second mask
		// pass over the border ring.
		innerMaskColor = ColorUtility.getColorWithOpacity(OPAQUE_COLOR, BORDER_OPACITY);

	}

	public RouletteProfilePhotoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RouletteProfilePhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RouletteProfilePhotoImageView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		float borderWidth = w * BORDER_MULT; // percent border
		// The right and bottom edges start at zero and are set from the bitmap's size on every
		// draw.
		rectSrc = new Rect(0, 0, 0, 0);
		rectOuterDst = new RectF(0, 0, getWidth(), getHeight());
		rectInnerDst = new RectF(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);
	}

	@Override
	public void onDraw(Canvas canvas) {

		// The disc is drawn even with no bitmap, so a view without a photo shows a plain filled
		// circle.
		canvas.drawArc(rectOuterDst, 0, 360, false, backgroundPaint);
		// Drawables other than bitmaps are not masked. A null rectSrc means onSizeChanged has not
		// run yet.
		if (getDrawable() == null || getDrawable() instanceof BitmapDrawable == false || rectSrc == null) { return; }

		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		rectSrc.right = drawable.getBitmap().getWidth();
		rectSrc.bottom = drawable.getBitmap().getHeight();

		// Order matters. First, the opaque DST_OUT pass fully clears the inner circle. Next, the
		// partly opaque pass thins what is left of the ring. Last, DST_OVER draws the photo behind
		// those pixels, so it shows fully inside and faintly through the border.
		canvas.save();
		maskPaint.setColor(OPAQUE_COLOR);
		canvas.drawArc(rectInnerDst, 0, 360, false, maskPaint);
		maskPaint.setColor(innerMaskColor);
		canvas.drawArc(rectOuterDst, 0, 360, false, maskPaint);
		// The whole bitmap is scaled into the outer bounds, without cropping.
		canvas.drawBitmap(drawable.getBitmap(), rectSrc, rectOuterDst, drawablePaint);
		canvas.restore();
	}
}
