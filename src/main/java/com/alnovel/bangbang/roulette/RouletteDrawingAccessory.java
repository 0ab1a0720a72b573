/*
 * Computes the roulette geometry from the view size: two concentric circles whose centre lies to
 * the left of the view, the item size, the bullseye rectangle and a per-item translation along the
 * inner circle. recomputeWithViewSize must run with a nonzero size before the getters and the
 * transform are used; isReady reports whether it has. Values are recomputed only when the width or
 * height changes.
 */
package com.alnovel.bangbang.roulette;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.util.math.MathTools;

public class RouletteDrawingAccessory {

    /**
     * Radii are multiples of the view width, so the wheel is far larger than the view and only its
     * right edge shows; for a 400 px width the outer radius is 1800 px and the inner radius 1600
     * px.
     */
    private static final float OUTER_RADIUS_MULT = 4.5f;
    private static final float INNER_RADIUS_MULT = 4.0f;
    private static final float ITEM_VIEW_SIZE_MULT = 0.7f;
    private static final int MAX_ITEM_VIEW_SIZE_DP = 180;

    /**
     * Angular spacing between neighbouring items, as a multiple of the angle one item size takes
     * on the inner circle.
     */
    private static final float ITEM_ANGLE_MULT = 1.2f;

    private Resources resources;

    private PointF circleCenter;
    private RectF outerCircleRect;
    private RectF innerCircleRect;

    private int currentWidth;
    private int currentHeight;

    private int itemViewSize;

    private float innerCircleRadius;

    private float outerStrokeWidth;
    private float innerStrokeWidth;

    private Matrix reusableMatrix;

    public RouletteDrawingAccessory(Context context) {
        this.resources = context.getResources();

        this.currentWidth = 0;
        this.currentHeight = 0;

        this.reusableMatrix = new Matrix();

        this.outerStrokeWidth = resources.getDimension(R.dimen.roulette_wheelOuterStroke_width);
        this.innerStrokeWidth = resources.getDimension(R.dimen.roulette_wheelInnerStroke_width);
    }

    public void recomputeWithViewSize(int width, int height) {
        // A zero size is ignored, leaving the previous geometry (or not-ready state) in place.
        if (width == 0 || height == 0) return;

        if (width != currentWidth || height != currentHeight) {
            computeWheelCircles(width, height);
            computeItemViewSize(width, height);

            this.currentWidth = width;
            this.currentHeight = height;
        }
    }

    public boolean isReady() {
        return currentWidth != 0 && currentHeight != 0;
    }

    public float getOuterStrokeWidth() {
        return outerStrokeWidth;
    }

    public float getInnerStrokeWidth() {
        return innerStrokeWidth;
    }

    public RectF getOuterCircleRect() {
        return outerCircleRect;
    }

    public RectF getInnerCircleRect() {
        return innerCircleRect;
    }

    public int getItemViewSize() {
        return itemViewSize;
    }

    public RectF getBullseyeRect(RectF dst) {
        if (dst == null) {
            dst = new RectF();
        }

        // Same rectangle as an item at angle 0 in getTransformMatrixForItem, the rightmost point
        // of the inner circle.
        float left = circleCenter.x - itemViewSize / 2 + innerCircleRadius;
        float top = circleCenter.y - itemViewSize / 2;

        dst.left = left;
        dst.top = top;
        dst.right = left + itemViewSize;
        dst.bottom = top + itemViewSize;

        return dst;
    }

    public Matrix getTransformMatrixForItem(float wheelPosition, int itemIndex, int itemCount) {
        // The same matrix instance is returned on every call, so each result must be used before
        // the next call.
        reusableMatrix.reset();

        // The cast drops the fractional part, which is then subtracted from the offset, so items
        // glide smoothly between whole wheel positions.
        int mainIndex = (int)wheelPosition;
        float circularOffset = MathTools.circularOffset(itemIndex, mainIndex, itemCount) - (wheelPosition - mainIndex);

        // positive index offsets map to negative angle offsets
        double angle = -circularOffset * (itemViewSize / innerCircleRadius) * ITEM_ANGLE_MULT;

        float left = (float)(circleCenter.x - itemViewSize / 2 + Math.cos(angle) * innerCircleRadius);
        float top = (float)(circleCenter.y - itemViewSize / 2 + Math.sin(angle) * innerCircleRadius);

        reusableMatrix.postTranslate(left, top); // overlaps with getBullseyeRect

        return reusableMatrix;
    }

    private void computeWheelCircles(int width, int height) {
        float outerCircleRadius = computeWheelOuterRadius(width);
        innerCircleRadius = computeWheelInnerRadius(width);
        // The outer circle's right edge sits the outer stroke width inside the view's right edge;
        // for width 400 the centre x is 400 - 1800 - stroke, and the vertical centre is
        // mid-height.
        circleCenter = new PointF(width - outerCircleRadius - outerStrokeWidth, height / 2);

        outerCircleRect = new RectF(
                circleCenter.x - outerCircleRadius, circleCenter.y - outerCircleRadius,
                circleCenter.x + outerCircleRadius, circleCenter.y + outerCircleRadius
        );
        innerCircleRect = new RectF(
                circleCenter.x - innerCircleRadius, circleCenter.y - innerCircleRadius,
                circleCenter.x + innerCircleRadius, circleCenter.y + innerCircleRadius
        );
    }

    private void computeItemViewSize(int width, int height) {
        int maxItemViewSize = DimensionsUtility.convertDpToPx(MAX_ITEM_VIEW_SIZE_DP);
        // Item size is 70% of the width, capped at 180 dp; a 400 px width gives 280 px unless 180
        // dp is smaller.
        int preferredItemViewSize = (int) (ITEM_VIEW_SIZE_MULT * width);
        this.itemViewSize = MathTools.clipWithMax(preferredItemViewSize, maxItemViewSize);
    }

    private float computeWheelOuterRadius(int width) {
        return width * OUTER_RADIUS_MULT;
    }

    private float computeWheelInnerRadius(int width) {
        return width * INNER_RADIUS_MULT;
    }
}
