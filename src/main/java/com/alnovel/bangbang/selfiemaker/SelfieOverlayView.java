/*
 * Draws a circle with the mask paint and then fills the canvas with orange at 0.8 opacity in
 * SRC_OUT mode, which keeps the fill only where nothing was drawn, leaving the circle clear. The
 * circle's bounds are recomputed on every size change, and drawing is skipped in edit mode and
 * before the first size is known.
 */
package com.alnovel.bangbang.selfiemaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.util.ColorUtility;

/**
 * A view that creates the semi-transparent overlay in the Selfie Maker
 * Activity. It has a hole in the middle that reveals the camera preview
 * underneath.
 */
public class SelfieOverlayView extends View
{

	private static final float OVERLAY_OPACITY = 0.8f;
	private static final int MARGIN_MULT = 40;
	/**
	 * Static, so every instance shares these paints.
	 */
	private static Paint maskPaint = new Paint();
	private static Paint overlayPaint;
	private RectF arcRect;

	static
	{
		maskPaint.setAntiAlias(true);
		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
	}

	public SelfieOverlayView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SelfieOverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SelfieOverlayView(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		if (!isInEditMode())
		{
			overlayPaint.setColor(computeOverlayColor());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		arcRect = computeArcRect(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!isInEditMode() && arcRect != null)
		{
			canvas.drawArc(arcRect, 0.0f, 360.0f, false, maskPaint);
			// SRC_OUT keeps the source color only where the destination is transparent, so pixels
			// inside the drawn circle end up transparent.
			canvas.drawColor(computeOverlayColor(), PorterDuff.Mode.SRC_OUT);
		}
	}

	private int computeOverlayColor()
	{
		return ColorUtility.getColorWithOpacity(getResources().getColor(R.color.bbOrange), OVERLAY_OPACITY);
	}

	private RectF computeArcRect(int w, int h)
	{
		// A square of side w - 2 * margin, centered vertically: w 1080 and h 1920 give margin 27
		// and bounds 27, 447, 1053, 1473. When h is smaller than w the top goes negative.
		int margin = w / MARGIN_MULT;
		return new RectF(margin, (h - w) / 2 + margin, w - margin, (h - w) / 2 + w - margin);
	}

}
