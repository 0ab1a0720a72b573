/*
 * Produces MotionSlices for MotionAnimator. For each slice, the animator calls hasNextMotionSlice,
 * then nextMotionSlice with its current state, then currentEvent.
 */
package com.alnovel.bangbang.motion;

abstract public class MotionBlueprint {
    private String motionId;

    public MotionBlueprint(String motionId) {
        this.motionId = motionId;
    }

    public String getMotionId() {
        return motionId;
    }

    abstract public boolean hasNextMotionSlice();

    abstract public MotionSlice nextMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration);

    abstract public String currentEvent();
}
