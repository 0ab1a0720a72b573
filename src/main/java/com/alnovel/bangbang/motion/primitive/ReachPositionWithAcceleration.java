/*
 * Primitive that applies a fixed acceleration until the target position is reached. UAMDynamics
 * gives the time needed from the displacement, the current velocity and that acceleration.
 */
package com.alnovel.bangbang.motion.primitive;

import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.MotionSlice;
import com.alnovel.bangbang.motion.UAMDynamics;

public class ReachPositionWithAcceleration extends MotionPrimitive {
	
	private float targetPosition;
	private float acceleration;

	public ReachPositionWithAcceleration(float targetPosition, float acceleration) {
		this.targetPosition = targetPosition;
		this.acceleration = acceleration;
	}

	@Override
	public MotionSlice createMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration) {
		final float displacement = targetPosition - currentPosition;
		// Only the duration depends on the state; the stored acceleration is used as given,
		// whatever the current acceleration is.
		final float duration = UAMDynamics.computeTimeToReachDisplacement_sua(displacement, currentVelocity, acceleration);
		MotionSlice motionSlice = new MotionSlice(duration, targetPosition);
		motionSlice.overrideAcceleration(acceleration);

		return motionSlice;
	}

}
