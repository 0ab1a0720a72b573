/*
 * Vertical drag-down knob that turns Y-axis drags into a knob position between 0 and trackHeight
 * pixels. The position is held in a MotionAnimator. Each animator update moves the knob image's
 * top margin, updates the track fill and reports progress to the listener. On release, the
 * position decides between snapping back, semi completion and full completion. A bounce motion
 * started from outside lights the track fully until its bounce-hit event. initialize must run
 * after inflation, and trackHeight must be set by onSizeChanged, before touches or animations do
 * anything useful.
 */
package com.alnovel.bangbang.roulette.knob;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.motion.BangBangMotions;
import com.alnovel.bangbang.motion.MotionAnimator;
import com.alnovel.bangbang.motion.MotionAnimatorListener;
import com.alnovel.bangbang.roulette.RouletteKnobCompletionType;
import com.alnovel.bangbang.touch.TouchTrackingListener;
import com.alnovel.bangbang.touch.classifying.ClassifyingTouchTracker;
import com.alnovel.bangbang.touch.classifying.TouchAxisLock;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.util.math.MathTools;

public class RouletteKnobView extends RelativeLayout implements RouletteKnobImageView.TouchHandler, TouchTrackingListener {

    // -------------------------------------------------------------------------
    // Class constants
    // -------------------------------------------------------------------------

    // height of the actual knob within the knob image
    public static final int KNOB_HEIGHT_DP = 77;

    // completion is triggered as semi completion if the knob is at least this fraction down the track
    private static final float SEMI_COMPLETION_THRESHOLD = 0.55f;

    // -------------------------------------------------------------------------
    // Instance variables
    // -------------------------------------------------------------------------

    private RouletteKnobListener listener = RouletteKnobListener.NULL_LISTENER;

    private RouletteKnobImageView knobImageView;
    private RouletteKnobTrackImageView trackImageView;

    /**
     * Receives raw events only while controls are enabled, and reports Y-axis drags back through
     * the TouchTrackingListener methods.
     */
    private ClassifyingTouchTracker touchTracker;
    /**
     * Single source of the knob position in pixels. Drags reset it directly; snap and bounce
     * motions animate it.
     */
    private MotionAnimator knobAnimator;

    /**
     * Travel range in pixels: view height minus the knob image height. Position 0 is the top and
     * trackHeight is the bottom.
     */
    private int trackHeight;
    private boolean controlsEnabled;

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public RouletteKnobView(Context context) {
        super(context);
    }

    public RouletteKnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouletteKnobView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // -------------------------------------------------------------------------
    // ViewGroup methods
    // -------------------------------------------------------------------------

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            initialize();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a view 400 px tall with a 77 dp knob at 2x density gives 400 - 154 = 246 px of
        // travel.
        trackHeight = h - DimensionsUtility.convertDpToPx(KNOB_HEIGHT_DP);
    }

    // -------------------------------------------------------------------------
    // Instance methods
    // -------------------------------------------------------------------------

    public void reset() {
        // Clears any gesture in progress and puts the knob back at the top.
        touchTracker.reset(false, TouchAxisLock.Y_AXIS);
        knobAnimator.reset(0);
    }

    public void setListener(RouletteKnobListener listener) {
        this.listener = listener;
    }

    public void setControlsEnabled(boolean enabled) {
        // Resets the tracker only when switching from disabled to enabled, so leftover touch state
        // is dropped before input resumes.
        if (!controlsEnabled && enabled) {
            touchTracker.reset(false, TouchAxisLock.Y_AXIS);
        }
        controlsEnabled = enabled;
    }

    public void startBounceMotion(RouletteKnobCompletionType completionType) {
        // The bounce path depends on trackHeight. The highlight stays full until
        // handleKnobMotionEvent sees the bounce-hit event.
        knobAnimator.start(BangBangMotions.knobBounceMotion(trackHeight));
        trackImageView.setFullHighlight(true);
    }

    // -------------------------------------------------------------------------
    // TouchTrackingListener methods
    // -------------------------------------------------------------------------

    @Override
    public void onTouchStarted(PointF position) {
        listener.onKnobTouchStarted();
    }

    @Override
    public void onTouchTracked(PointF position, PointF difference) {
        // Only the vertical change is used, truncated to whole pixels.
        int adjustment = (int) difference.y;

        adjustTrackPosition(adjustment);
    }

    @Override
    public void onTouchEnded(PointF position, PointF velocity) {
        listener.onKnobTouchFinished();

        float knobPosition = knobAnimator.getPosition();
        // With trackHeight 200 the threshold is 110. A release at 50 snaps using progress 0.25, at
        // 150 reports SEMI, and at exactly 200 reports FULL. A release at 0 does nothing. Drags
        // are clipped, so the position cannot go past 200.
        if (knobPosition > 0 && knobPosition < trackHeight * SEMI_COMPLETION_THRESHOLD) {
            knobAnimator.start(BangBangMotions.knobSnapMotion(knobProgress(knobPosition)));
        } else if (knobPosition >= trackHeight * SEMI_COMPLETION_THRESHOLD && knobPosition < trackHeight) {
            listener.onKnobCompletion(RouletteKnobCompletionType.SEMI);
        } else if (knobPosition == trackHeight) {
            listener.onKnobCompletion(RouletteKnobCompletionType.FULL);
        }
    }

    @Override
    public void onTouchCancelled(PointF position) {
        listener.onKnobTouchFinished();

        // A cancelled gesture always snaps from the current progress, whatever the position.
        knobAnimator.start(BangBangMotions.knobSnapMotion(knobProgress(knobAnimator.getPosition())));
    }

    // -------------------------------------------------------------------------
    // RouletteKnobImageView.TouchHandler methods
    // -------------------------------------------------------------------------

    @Override
    public void onRouletteKnobTouchEvent(MotionEvent event) {
        // Events that arrive while disabled never reach the tracker.
        if (controlsEnabled) {
            touchTracker.consumeTouchEvent(event);
        }
    }

    // -------------------------------------------------------------------------
    // Private and protected methods
    // -------------------------------------------------------------------------

    private void initialize() {
        knobImageView = (RouletteKnobImageView) findViewById(R.id.roulette_knobImageView);
        trackImageView = (RouletteKnobTrackImageView) findViewById(R.id.roulette_trackImageView);

        knobImageView.setTouchHandler(this);

        setUpKnobAnimator();
        setUpTouchTracker();

        controlsEnabled = true;
    }

    protected void setUpTouchTracker() {
        // Listens only on the Y axis, which matches the vertical track.
        touchTracker = new ClassifyingTouchTracker(getContext(), true);
        touchTracker.setYAxisListener(this);
    }

    protected void setUpKnobAnimator() {
        knobAnimator = new MotionAnimator(0f);
        knobAnimator.setListener(new MotionAnimatorListener() {

            @Override
            public void onMotionUpdate(MotionAnimator motionAnimator) {
                handleKnobMotionUpdate();
            }

            @Override
            public void onMotionEvent(String eventName) {
                handleKnobMotionEvent(eventName);
            }

        });
    }

    private void adjustTrackPosition(int totalAdjustment) {
        // Adds the drag change to the current position and clips the result to 0..trackHeight.
        float knobPosition = knobAnimator.getPosition() + totalAdjustment;
        knobAnimator.reset(MathTools.clip(knobPosition, 0, trackHeight));
    }

    private void handleKnobMotionUpdate() {
        float knobPosition = knobAnimator.getPosition();
        float knobProgress = knobProgress(knobPosition);

        // The knob's top margin equals its position in pixels, so the image moves exactly as far
        // as the drag.
        DimensionsUtility.changeTopMargin(knobImageView, (int) knobPosition);
        trackImageView.setActiveFraction(knobProgress);
        postInvalidateKnobViewIncludingLongShadow();

        // Progress is reported on every update, whether it comes from a drag or an animation.
        listener.onKnobProgressChanged(knobProgress);
    }

    private void handleKnobMotionEvent(String eventName) {
        if (eventName.equals(BangBangMotions.EVENT_KNOB_BOUNCE_HIT)) {
            listener.onKnobBounceHit();
            // The bounce hit marks the end of the full highlight begun in startBounceMotion.
            trackImageView.setFullHighlight(false);
        }
    }

    protected float knobProgress(float knobPosition) {
        // Example: position 123 on a 246 px track gives 0.5.
        return knobPosition / trackHeight;
    }

    private void postInvalidateKnobViewIncludingLongShadow() {
        // Invalidates the grandparent so anything drawn outside this view, such as the knob's long
        // shadow, is redrawn too. A missing parent or grandparent makes the call throw a
        // NullPointerException, which is caught and ignored.
        try {
            ((ViewGroup) getParent().getParent()).postInvalidate();
        } catch (NullPointerException e) {
            // No grandparent to invalidate.
        }
    }

}
