/*
 * Button that measures its current text with a copy of its own paint and lowers the text size
 * until one line fits the inner width. The size never goes above the one read in the constructor.
 * The measurement runs from a pre-draw listener that exists only while the button is attached. An
 * optional RefitListener can replace the fitted size, e.g. to give several buttons one shared
 * size.
 */
package com.alnovel.bangbang.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

/**
 * Shrinks its single-line text below the size it was created with until the text fits the width.
 * The fit runs before every draw of the window, so buttons whose listeners read each other's size
 * settle on the same size.
 */
public class FontFitButton_RobotoCondensedBold extends Button_RobotoCondensedBold {

    public interface RefitListener {
        /**
         * Returns the text size to apply, in pixels, given the largest size that fits.
         */
        float onRefittingPerformed(int originalWidth, float unconstrainedTextSize);
    }

    private final Paint testPaint = new Paint();
    private float maxTextSize;
    private RefitListener refitListener;
    /** Not the button itself: TextView registers and unregisters itself for its own pre-draw step. */
    private final ViewTreeObserver.OnPreDrawListener refitter = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            return refit();
        }
    };

    public FontFitButton_RobotoCondensedBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The size after the XML attributes are applied, in pixels. Every refit starts from this
        // ceiling, so a shorter text grows back to it.
        maxTextSize = getTextSize();
    }

    public FontFitButton_RobotoCondensedBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public FontFitButton_RobotoCondensedBold(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public void setRefitListener(RefitListener refitListener) {
        this.refitListener = refitListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(refitter);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(refitter);
        super.onDetachedFromWindow();
    }

    /**
     * Cancels the draw when the size changed, so the next pass lays out the new size.
     */
    private boolean refit() {
        int availableWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (availableWidth <= 0) {
            // Zero width means there has been no layout yet, so there is nothing to fit and the
            // draw goes ahead unchanged.
            return true;
        }
        float textSize = computeFittingTextSize(availableWidth);
        if (refitListener != null) {
            // The listener gets the full width, not the inner one, along with the fitted size.
            textSize = refitListener.onRefittingPerformed(getWidth(), textSize);
        }
        if (textSize == getTextSize()) {
            return true;
        }
        // The size is already in pixels, so no density scaling is applied a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return false;
    }

    private float computeFittingTextSize(int availableWidth) {
        CharSequence text = getText();
        TransformationMethod transformation = getTransformationMethod();
        if (transformation != null) {
            // Measures the text as it is displayed, e.g. after an all-caps transformation.
            text = transformation.getTransformation(text, this);
        }
        String line = text.toString();

        // Copies the typeface and other settings so the measurements match the drawn text, without
        // touching the button's own paint.
        testPaint.set(getPaint());
        float size = maxTextSize;
        testPaint.setTextSize(size);
        float textWidth = testPaint.measureText(line);
        if (textWidth > availableWidth) {
            // Width grows about linearly with size; the loop takes off what rounding leaves over.
            size = size * availableWidth / textWidth;
            testPaint.setTextSize(size);
            while (size > 1f && testPaint.measureText(line) > availableWidth) {
                size -= 0.5f;
                testPaint.setTextSize(size);
            }
        }
        return size;
    }

}
