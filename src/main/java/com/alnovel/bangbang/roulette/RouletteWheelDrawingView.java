/*
 * Draws the static wheel background: the outer circle filled and stroked, the inner circle
 * stroked, and a bullseye ring where the centered item sits. Geometry comes from a
 * RouletteDrawingAccessory that must be set before the view is sized or drawn; onSizeChanged
 * refreshes it and creates the paints, and onDraw draws only once the accessory is ready.
 */
package com.alnovel.bangbang.roulette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnovel.bangbang.R;

public class RouletteWheelDrawingView extends View {

    /**
     * Static, so every instance shares one set of paints, created once with the stroke widths of
     * the first accessory that reaches onSizeChanged.
     */
    private static Paint fillPaint;
    private static Paint outerStrokePaint;
    private static Paint innerStrokePaint;

    private RouletteDrawingAccessory drawingAccessory;

    /**
     * Reused across draws so onDraw does not allocate a new rectangle each frame.
     */
    private RectF bullseyeRect = new RectF();

    public RouletteWheelDrawingView(Context context) {
        super(context);
    }

    public RouletteWheelDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouletteWheelDrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawingAccessory(RouletteDrawingAccessory drawingAccessory) {
        this.drawingAccessory = drawingAccessory;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // In the layout editor no accessory is set, so geometry and paint setup are skipped.
        if (!isInEditMode()) {
            drawingAccessory.recomputeWithViewSize(w, h);

            tryInitializeSizeIndependentDrawingParams();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode() && drawingAccessory.isReady()) {
            RectF outerCircleRect = drawingAccessory.getOuterCircleRect();
            RectF innerCircleRect = drawingAccessory.getInnerCircleRect();

            // The fill goes first so the stroke is drawn over its edge.
            canvas.drawArc(outerCircleRect, 0.0f, 360.0f, false, fillPaint);
            canvas.drawArc(outerCircleRect, 0.0f, 360.0f, false, outerStrokePaint);

            canvas.drawArc(innerCircleRect, 0.0f, 360.0f, false, innerStrokePaint);

            // bullseye
            float innerStrokeWidth = drawingAccessory.getInnerStrokeWidth();
            bullseyeRect = drawingAccessory.getBullseyeRect(bullseyeRect);
            // Each side is pushed out by 0.4 of the inner stroke width, so the ring sits slightly
            // outside the item rectangle.
            bullseyeRect.left -= innerStrokeWidth * 0.4f;
            bullseyeRect.top -= innerStrokeWidth * 0.4f;
            bullseyeRect.right += innerStrokeWidth * 0.4f;
            bullseyeRect.bottom += innerStrokeWidth * 0.4f;

            canvas.drawArc(bullseyeRect, 0.0f, 360.0f, false, fillPaint);
            canvas.drawArc(bullseyeRect, 0.0f, 360.0f, false, innerStrokePaint);
        }
    }

    private void tryInitializeSizeIndependentDrawingParams() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(getResources().getColor(R.color.bbLight));

            outerStrokePaint = new Paint();
            outerStrokePaint.setStyle(Paint.Style.STROKE);
            outerStrokePaint.setStrokeWidth(drawingAccessory.getOuterStrokeWidth());
            outerStrokePaint.setColor(getResources().getColor(R.color.roulette_wheelOuterStroke));
            outerStrokePaint.setAntiAlias(true);

            innerStrokePaint = new Paint();
            innerStrokePaint.setStyle(Paint.Style.STROKE);
            innerStrokePaint.setStrokeWidth(drawingAccessory.getInnerStrokeWidth());
            innerStrokePaint.setColor(getResources().getColor(R.color.bbDark));
            innerStrokePaint.setAntiAlias(true);
        }
    }
}
