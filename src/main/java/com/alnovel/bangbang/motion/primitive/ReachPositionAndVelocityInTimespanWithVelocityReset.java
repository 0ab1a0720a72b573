/*
 * Primitive that replaces the current velocity with one chosen so that the target position and
 * velocity are reached within the set timespan. UAMDynamics derives that starting velocity from
 * the displacement, the timespan and the target velocity. From it, UAMDynamics then gives the
 * duration and the acceleration, as in ReachPositionAndVelocity. The slice overrides both velocity
 * and acceleration.
 */
package com.alnovel.bangbang.motion.primitive;

import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.MotionSlice;
import com.alnovel.bangbang.motion.UAMDynamics;

public class ReachPositionAndVelocityInTimespanWithVelocityReset extends MotionPrimitive {

	private float targetPosition;
	private float targetVelocity;
	private float timeSpan;

	public ReachPositionAndVelocityInTimespanWithVelocityReset(float targetPosition, float targetVelocity, float timeSpan) {
		this.targetPosition = targetPosition;
		this.targetVelocity = targetVelocity;
		this.timeSpan = timeSpan;
		// The check runs after the fields are set, so a timespan of zero or less fails
		// construction with IllegalArgumentException.
		if (timeSpan <= 0) {
			throw new IllegalArgumentException("Timespan cannot be negative or zero.");
		}
	}

	@Override
	public MotionSlice createMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration) {
		final float displacement = targetPosition - currentPosition;

		// The incoming currentVelocity is never used; only this computed velocity feeds the later
		// steps.
		final float initialVelocity = UAMDynamics.computeInitialVelocity(displacement, timeSpan, targetVelocity);

		final float duration = UAMDynamics.computeTimeToReachVelocity_uvs(initialVelocity, targetVelocity, displacement);
		final float acceleration = UAMDynamics.computeAccelerationToReachVelocity_uvt(initialVelocity, targetVelocity, duration);
		MotionSlice motionSlice = new MotionSlice(duration, targetPosition);
		motionSlice.overrideVelocity(initialVelocity);
		motionSlice.overrideAcceleration(acceleration);

		return motionSlice;
	}
}
