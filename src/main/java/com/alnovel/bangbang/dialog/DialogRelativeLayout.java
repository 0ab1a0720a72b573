/*
 * RelativeLayout that paints a translucent 45° shadow band running from its bottom and right edges
 * out beyond the screen. Each size change rebuilds the path from the current width and height and
 * makes sure the shared paint exists. onDraw paints the band, which runs before the children are
 * drawn, so it lies beneath them. The layout editor preview skips both steps.
 */
package com.alnovel.bangbang.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.util.DimensionsUtility;

public class DialogRelativeLayout extends RelativeLayout {

	/* VARIABLES */
	private static Paint longShadowPaint;
	private Path longShadowPath;
	
	/* CONSTRUCTORS */
	public DialogRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	public DialogRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	public DialogRelativeLayout(Context context) {
		super(context);
		initialize();
	}
	private void initialize() {
		// ViewGroups skip onDraw by default, and clearing this flag is what lets the shadow be
		// painted.
		this.setWillNotDraw(false);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(!isInEditMode()) {
			tryComputeLongShadowPaint();
			recomputeLongShadowPath();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The path stays null until the first size change, so nothing is drawn before layout.
		if(!isInEditMode() && longShadowPath != null) {
			canvas.drawPath(longShadowPath, longShadowPaint);
		}
	}
	/* HELPER FUNCTIONS */
	private void tryComputeLongShadowPaint() {
		// The paint is static, so the first instance that gets a size builds it and every instance
		// shares it after that.
		if(longShadowPaint == null) {
			longShadowPaint = new Paint();
			longShadowPaint.setAntiAlias(true);
			longShadowPaint.setColor(getResources().getColor(R.color.general_blende_30op));
		}
	}
	private void recomputeLongShadowPath() {
		// Uses the larger screen side so the band's far edge lies off screen in either
		// orientation; on a 1080×1920 screen both far corners are shifted 1920 px right and 1920
		// px down.
		int extensionLength = Math.max(DimensionsUtility.getScreenWidth(getContext()), DimensionsUtility.getScreenHeight(getContext()));
		longShadowPath = new Path();
		// Traces the right and bottom edges, then returns along those edges shifted down and right
		// by extensionLength, closing a band behind the lower right corner.
		longShadowPath.setLastPoint(getWidth(), 0.0f);
		longShadowPath.lineTo(getWidth(), getHeight());
		longShadowPath.lineTo(0.0f, getHeight());
		longShadowPath.lineTo(extensionLength, getHeight() + extensionLength);
		longShadowPath.lineTo(getWidth() + extensionLength, extensionLength);
		longShadowPath.lineTo(getWidth(), 0.0f);
	}

}
