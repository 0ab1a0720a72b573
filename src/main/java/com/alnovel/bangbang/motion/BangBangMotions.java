/*
 * Builds the named MotionBlueprint instances for knob, wheel, side pane and ratings animations,
 * each from a fresh MotionBlueprintBuilder chain. Each motion-id constant becomes the blueprint id
 * that MotionAnimator reports from getCurrentMotionId. Each event constant is passed to
 * setMotionEvent in a chain; MotionAnimator forwards whatever a blueprint returns from
 * currentEvent to its listener through onMotionEvent. Tuning values are private constants or
 * literals, and only the knob motions take parameters.
 */
package com.alnovel.bangbang.motion;

import com.alnovel.bangbang.motion.blueprint.MotionBlueprintBuilder;

public class BangBangMotions {
    private BangBangMotions() {
    }

    public static final String MOTION_KNOB_SNAP = "MOTION_KNOB_SNAP";
    private static final float KNOB_SNAP_BASE_TIME = 0.4f;

    public static MotionBlueprint knobSnapMotion(float position) {
        // Snap time grows with the square root of position: position 1 gives 0.4, and position
        // 0.25 gives 0.2. The position is expected to be non-negative, since Math.sqrt of a
        // negative value is NaN.
        float timespan = (float) (KNOB_SNAP_BASE_TIME * Math.sqrt(position));

        return new MotionBlueprintBuilder(MOTION_KNOB_SNAP)
                .resetVelocityAndStopAtPositionInTimespan(0, timespan)
                .build();
    }

    public static final String EVENT_KNOB_BOUNCE_HIT = "EVENT_KNOB_BOUNCE_HIT";
    public static final String MOTION_KNOB_BOUNCE = "MOTION_KNOB_BOUNCE";
    private static final float KNOB_BOUNCE_SPEED = 8.0f;
    private static final float KNOB_BOUNCE_DECELERATION_1 = 0.001f;
    private static final float KNOB_BOUNCE_HIT_MULT = 0.15f;
    private static final float KNOB_BOUNCE_DECELERATION_2 = 4.5f;
    private static final float KNOB_BOUNCE_RETURN_TIME = 0.18f;

    public static MotionBlueprint knobBounceMotion(int height) {
        // Speed and the first deceleration scale linearly with height. For example, height 10
        // gives resetVelocity(-80), an acceleration of 0.01 on the way back to position 0 and a
        // stop deceleration of 45. The 0.18 return time does not depend on height.
        float maxSpeed = KNOB_BOUNCE_SPEED * height;
        float decel = KNOB_BOUNCE_DECELERATION_1 * height;

        return new MotionBlueprintBuilder(MOTION_KNOB_BOUNCE)
                .resetVelocity(-maxSpeed)
                .reachPositionWithAcceleration(0, decel)
                .multiplyVelocity(-KNOB_BOUNCE_HIT_MULT)
                .setMotionEvent(EVENT_KNOB_BOUNCE_HIT)
                .stopWithDeceleration(KNOB_BOUNCE_DECELERATION_2 * height)
                .reachPositionInTimespan(0, KNOB_BOUNCE_RETURN_TIME)
                .build();

    }

    public static final String MOTION_FULL_WHEEL_SPIN = "MOTION_FULL_WHEEL_SPIN";

    public static MotionBlueprint fullWheelSpinMotion() {
        // The full spin and the semi spin differ only in the value passed to resetVelocity: 8 here
        // versus 5.
        return new MotionBlueprintBuilder(MOTION_FULL_WHEEL_SPIN)
                .resetVelocity(8)
                .doNothing(3600)
                .build();
    }

    public static final String MOTION_SEMI_WHEEL_SPIN = "MOTION_SEMI_WHEEL_SPIN";

    public static MotionBlueprint semiWheelSpinMotion() {
        return new MotionBlueprintBuilder(MOTION_SEMI_WHEEL_SPIN)
                .resetVelocity(5)
                .doNothing(3600)
                .build();
    }

    public static final String EVENT_WHEEL_SPIN_END = "EVENT_WHEEL_SPIN_END";
    public static final String MOTION_WHEEL_STOP = "MOTION_WHEEL_STOP";

    public static MotionBlueprint wheelStopMotion(float targetPosition) {
        // The end event follows a doNothing(0) step placed after stopAtPosition, in the same
        // pattern as the side pane slide motions.
        return new MotionBlueprintBuilder(MOTION_WHEEL_STOP)
                .stopAtPosition(targetPosition)
                .doNothing(0)
                .setMotionEvent(EVENT_WHEEL_SPIN_END)
                .build();
    }

    public static final String MOTION_SIDE_PANE_BUTTON_POPUP = "MOTION_SIDE_PANE_BUTTON_POPUP";

    public static MotionBlueprint sidepaneButtonPopUpMotion() {
        return new MotionBlueprintBuilder(MOTION_SIDE_PANE_BUTTON_POPUP)
                .resetVelocityAndStopAtPositionInTimespan(1.2f, 0.2f)
                .partialReachPositionInTimespan(1.0f, 0.5f, 0.15f)
                .stopAtPosition(1.0f)
                .build();
    }

    public static final String EVENT_SIDEPANE_OPENED = "EVENT_SIDEPANE_OPENED";
    public static final String MOTION_SIDE_PANE_SLIDE_IN = "MOTION_SIDE_PANE_SLIDE_IN";

    public static MotionBlueprint sidepaneSlideInMotion() {
        return new MotionBlueprintBuilder(MOTION_SIDE_PANE_SLIDE_IN)
                .resetVelocityAndStopAtPositionInTimespan(1.0f, 0.35f)
                .doNothing(0)
                .setMotionEvent(EVENT_SIDEPANE_OPENED)
                .build();
    }

    public static final String MOTION_SIDE_PANE_SLIDE_OUT = "MOTION_SIDE_PANE_SLIDE_OUT";
    public static final String EVENT_SIDEPANE_CLOSED = "EVENT_SIDEPANE_CLOSED";

    public static MotionBlueprint sidepaneSlideOutMotion() {
        return new MotionBlueprintBuilder(MOTION_SIDE_PANE_SLIDE_OUT)
                .resetVelocityAndStopAtPositionInTimespan(0.0f, 0.35f)
                .doNothing(0)
                .setMotionEvent(EVENT_SIDEPANE_CLOSED)
                .build();
    }

    public static final String MOTION_RATINGS_UNFOLD = "MOTION_RATINGS_UNFOLD";

    public static MotionBlueprint ratingsUnfoldMotion() {
        return new MotionBlueprintBuilder(MOTION_RATINGS_UNFOLD)
                .doNothing(0.4f)
                .resetVelocityAndStopAtPositionInTimespan(1.0f, 1.0f)
                .build();
    }
}
