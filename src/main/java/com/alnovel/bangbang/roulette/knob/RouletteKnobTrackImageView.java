/*
 * Draws the lit part of the knob track over the base image, filling from the top down to the
 * knob's current position. A fraction from 0 to 1 sets both how far the fill reaches and how
 * bright its light layer is. Full highlight forces the light layer fully opaque. The fill height
 * is worked out twice: once in view pixels for where to draw, and once in bitmap pixels for which
 * part of the image to copy.
 */
package com.alnovel.bangbang.roulette.knob;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.util.ColorUtility;
import com.alnovel.bangbang.util.DimensionsUtility;

public class RouletteKnobTrackImageView extends ImageView {

    /**
     * Static, so every track view shares one Paint. onDraw sets its alpha before each bitmap it
     * draws, so no view relies on a value left by another.
     */
    private static Paint activePaint = new Paint();

    private Rect activeSrcRect;
    private RectF activeDstRect;
    /**
     * Knob progress along the track, 0 at the top and 1 at the bottom.
     */
    private float activeFraction;
    private boolean fullHighlight;

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public RouletteKnobTrackImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RouletteKnobTrackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouletteKnobTrackImageView(Context context) {
        super(context);
    }

    // -------------------------------------------------------------------------
    // Instance methods
    // -------------------------------------------------------------------------

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recomputeDrawingParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skipped in the layout editor, where the bitmaps and the knob size conversion are not
        // used.
        if (!isInEditMode()) {
            Resources resources = getResources();
            Bitmap activeDarkBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.roulette_knob_track_active_dark)).getBitmap();
            Bitmap activeLightBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.roulette_knob_track_active_light)).getBitmap();
            Bitmap knobBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.roulette_knob)).getBitmap();

            // Source rect uses the bitmap's own size and the knob bitmap's height, so the cut
            // matches the image pixels and not the view's scaled size.
            computeActiveRect(activeSrcRect, activeDarkBitmap.getWidth(), activeDarkBitmap.getHeight(), knobBitmap.getHeight(), activeFraction);
            activePaint.setAlpha(ColorUtility.getOpacity(1.0f));
            canvas.drawBitmap(activeDarkBitmap, activeSrcRect, activeDstRect, activePaint);
            // The dark layer is drawn at full opacity. The light layer fades in with progress, for
            // example half opacity at 0.5, unless full highlight is on.
            activePaint.setAlpha(ColorUtility.getOpacity(fullHighlight ? 1.0f : activeFraction));
            canvas.drawBitmap(activeLightBitmap, activeSrcRect, activeDstRect, activePaint);
        }
    }

    public void setActiveFraction(float activeFraction) {
        this.activeFraction = activeFraction;
        recomputeDrawingParams();
        postInvalidate();
    }

    public void setFullHighlight(boolean fullHighlight) {
        this.fullHighlight = fullHighlight;
        postInvalidate();
    }

    /**
     * Runs from onFinishInflate. The rects must exist before onDraw or recomputeDrawingParams
     * writes into them.
     */
    private void initialize() {
        activeSrcRect = new Rect();
        activeDstRect = new RectF();
        fullHighlight = false;
        setActiveFraction(0.0f);
    }

    /**
     * Destination rect is in view pixels and uses the knob height in dp converted to pixels. It
     * must be redone whenever the size or the fraction changes.
     */
    private void recomputeDrawingParams() {
        computeActiveRect(activeDstRect, getWidth(), getHeight(), DimensionsUtility.convertDpToPx(RouletteKnobView.KNOB_HEIGHT_DP), activeFraction);
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static void computeActiveRect(RectF rect, int trackWidth, int trackHeight, int knobHeight, float activeFraction) {
        rect.left = 0.0f;
        rect.top = 0.0f;
        rect.right = trackWidth;
        rect.bottom = computeActiveHeight(trackHeight, knobHeight, activeFraction);
    }

    /**
     * Bitmap source rects need integer pixels, so the height is truncated toward zero.
     */
    private static void computeActiveRect(Rect rect, int trackWidth, int trackHeight, int knobHeight, float activeFraction) {
        rect.left = 0;
        rect.top = 0;
        rect.right = trackWidth;
        rect.bottom = (int) computeActiveHeight(trackHeight, knobHeight, activeFraction);
    }

    protected static float computeActiveHeight(int trackHeight, int knobHeight, float activeFraction) {
        // The bottom edge follows the knob's center. knobHeight / 2 is integer division. For track
        // 300 and knob 80: fraction 0 gives 40, 0.5 gives 40 + 220 * 0.5 = 150, and 1 gives 260.
        return knobHeight / 2 + (trackHeight - knobHeight) * activeFraction;
    }

}
