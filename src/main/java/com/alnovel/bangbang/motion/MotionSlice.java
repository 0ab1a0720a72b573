/*
 * Describes one step of a motion: an optional duration in seconds, an optional position to snap to
 * when the step ends, and optional position, velocity and acceleration overrides applied before
 * the step starts. Null means absent throughout. MotionAnimator runs a slice with a null duration
 * immediately, skips the snap when the target is null, and keeps its current value for a null
 * override.
 */
package com.alnovel.bangbang.motion;

public class MotionSlice {
    private Float duration;
    private Float targetPosition;
    private Float accelerationOverride;
    private Float positionOverride;
    private Float velocityOverride;

    public MotionSlice(float duration, float targetPosition) {
        this.duration = duration;
        this.targetPosition = targetPosition;
    }

    public MotionSlice(float duration) {
        this.duration = duration;
        this.targetPosition = null;
    }

    /**
     * Creates an untimed slice; MotionAnimator applies its overrides and moves on without
     * animating.
     */
    public MotionSlice() {
        this.duration = null;
        this.targetPosition = null;
    }

    public void overridePosition(Float positionOverride) {
        this.positionOverride = positionOverride;
    }

    public void overrideVelocity(Float velocityOverride) {
        this.velocityOverride = velocityOverride;
    }

    public void overrideAcceleration(Float accelerationOverride) {
        this.accelerationOverride = accelerationOverride;
    }

    public Float getPositionOverride() {
        return positionOverride;
    }

    public Float getVelocityOverride() {
        return velocityOverride;
    }

    public Float getAccelerationOverride() {
        return accelerationOverride;
    }

    public Float getTargetPosition() {
        return targetPosition;
    }

    public Float getDuration() {
        return duration;
    }
}
