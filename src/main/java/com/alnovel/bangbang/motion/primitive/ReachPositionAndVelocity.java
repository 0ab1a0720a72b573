/*
 * Primitive that ends at a target position with a target velocity under a single acceleration.
 * From the remaining displacement and both velocities, UAMDynamics gives the duration. It then
 * gives the acceleration that turns the current velocity into the target one over that duration.
 * The slice carries the duration, the target position and that acceleration.
 */
package com.alnovel.bangbang.motion.primitive;

import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.MotionSlice;
import com.alnovel.bangbang.motion.UAMDynamics;

public class ReachPositionAndVelocity extends MotionPrimitive {

	private float targetPosition;
	private float targetVelocity;

	public ReachPositionAndVelocity(float targetPosition, float targetVelocity) {
		this.targetPosition = targetPosition;
		this.targetVelocity = targetVelocity;
	}

	@Override
	public MotionSlice createMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration) {
		final float displacement = targetPosition - currentPosition;

		final float duration = UAMDynamics.computeTimeToReachVelocity_uvs(currentVelocity, targetVelocity, displacement);
		final float acceleration = UAMDynamics.computeAccelerationToReachVelocity_uvt(currentVelocity, targetVelocity, duration);
		MotionSlice motionSlice = new MotionSlice(duration, targetPosition);
		motionSlice.overrideAcceleration(acceleration);

		return motionSlice;
	}

}
