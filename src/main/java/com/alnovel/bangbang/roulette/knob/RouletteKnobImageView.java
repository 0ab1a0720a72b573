/*
 * Knob image that sends every touch event it receives to one pluggable handler instead of handling
 * touches itself. The containing knob view registers as that handler and decides what the touches
 * mean. Without a handler, touches are still taken but ignored.
 */
package com.alnovel.bangbang.roulette.knob;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class RouletteKnobImageView extends ImageView {

    // -------------------------------------------------------------------------
    // TouchHandler
    // -------------------------------------------------------------------------

    public interface TouchHandler {
        /**
         * Receives each raw event, including down, move and up, in the order the view gets them.
         */
        void onRouletteKnobTouchEvent(MotionEvent event);
    }

    // -------------------------------------------------------------------------
    // Instance variables
    // -------------------------------------------------------------------------

    private TouchHandler touchHandler;

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public RouletteKnobImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RouletteKnobImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouletteKnobImageView(Context context) {
        super(context);
    }

    // -------------------------------------------------------------------------
    // Instance methods
    // -------------------------------------------------------------------------

    public void setTouchHandler(TouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHandler != null) {
            // Without a handler the event is dropped.
            touchHandler.onRouletteKnobTouchEvent(event);
        }
        // Returning true even with no handler claims the gesture, so Android keeps sending this
        // view the move and up events that follow the down.
        return true;
    }

}
