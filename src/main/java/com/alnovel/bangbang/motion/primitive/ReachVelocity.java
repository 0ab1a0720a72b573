/*
 * Primitive that changes the velocity to a target at a fixed acceleration magnitude. It works out
 * how long that takes and where the motion is at that point.
 */
package com.alnovel.bangbang.motion.primitive;

import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.MotionSlice;
import com.alnovel.bangbang.motion.UAMDynamics;

public class ReachVelocity extends MotionPrimitive {

	private float targetVelocity;
	private float absAcceleration;

	public ReachVelocity(float targetVelocity, float absAcceleration) {
		this.targetVelocity = targetVelocity;
		this.absAcceleration = absAcceleration;
		if (absAcceleration <= 0) {
			throw new IllegalArgumentException("Acceleration value cannot be negative or zero.");
		}
	}

	@Override
	public MotionSlice createMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration) {
		MotionSlice motionSlice = null;
		// Equal velocities give an empty slice instead of computing a zero duration.
		if (currentVelocity == targetVelocity) {
			motionSlice = new MotionSlice();
		} else {
			// The sign points toward the target: current 10, target 0 and magnitude 5 give
			// signum(-10) = -1, so the acceleration is -5.
			final float acceleration = absAcceleration * Math.signum(targetVelocity - currentVelocity);
			final float duration = UAMDynamics.computeTimeToReachVelocity_uva(currentVelocity, targetVelocity, absAcceleration);
			final float targetPosition = UAMDynamics.computeFinalPosition_puat(currentPosition, currentVelocity, acceleration, duration);
			motionSlice = new MotionSlice(duration, targetPosition);
			motionSlice.overrideAcceleration(acceleration);
		}
		return motionSlice;
	}

}
