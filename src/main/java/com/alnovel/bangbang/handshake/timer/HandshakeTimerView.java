/*
 * Shows the remaining handshake time as text with a thin ring around it whose sweep follows the
 * remaining fraction. setTimerValueAndFraction stores the fraction, requests a redraw and sets the
 * number. onSizeChanged builds the arc rectangle, and onDraw draws the arc over the text once that
 * rectangle exists. The ring paint is only created in onFinishInflate, from the text colour.
 */
package com.alnovel.bangbang.handshake.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.bangbang.view.TextView_RobotoThin;

public class HandshakeTimerView extends TextView_RobotoThin
{
    private static final int STROKE_WIDTH = DimensionsUtility.convertDpToPx(1.0f);
    
    private RectF drawingRect;
    private Paint timerPaint;

    private float timerFraction;
    
    public HandshakeTimerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public HandshakeTimerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HandshakeTimerView(Context context)
    {
        super(context);
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        setUp();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // The stroke is centred on the rectangle edge, so it is inset by half the stroke plus one
        // pixel to stay inside the view. A 3 px stroke gives 3 / 2 + 1 = 2 px with integer
        // division.
        int drawingMargin = STROKE_WIDTH / 2 + 1;
        drawingRect = new RectF(
                drawingMargin, drawingMargin,
                getWidth() - drawingMargin, getHeight() - drawingMargin);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // No rectangle exists before the first size change, so nothing but the text is drawn until
        // then.
        if (drawingRect != null)
        {
            float timerDegrees = 360.0f * timerFraction;
            // Starts at 270° (the top) and uses a negative sweep, so the arc runs
            // counterclockwise. Fraction 0.25 draws a 90° quarter ring.
            canvas.drawArc(drawingRect, 270.0f, -timerDegrees, false, timerPaint);
        }
    }

    public void setTimerValueAndFraction(int timerValue, float timerValueFraction)
    {
        timerFraction = timerValueFraction;
        // postInvalidate schedules the redraw and, unlike invalidate, can be called off the UI
        // thread.
        postInvalidate();
        
        setText(Integer.toString(timerValue));
    }
    
    private void setUp()
    {
        timerPaint = new Paint();
        timerPaint.setStyle(Paint.Style.STROKE);
        timerPaint.setStrokeWidth(STROKE_WIDTH);
        timerPaint.setStrokeCap(Paint.Cap.BUTT);
        timerPaint.setAntiAlias(true);
        // The ring takes the default text colour once, at setup; later text colour changes do not
        // reach the ring.
        timerPaint.setColor(getTextColors().getDefaultColor());
    }
}
