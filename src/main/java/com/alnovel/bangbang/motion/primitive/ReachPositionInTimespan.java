/*
 * Primitive that covers all or a fraction of the remaining distance to a target in a fixed
 * timespan. It uses the acceleration UAMDynamics derives from that displacement, the current
 * velocity and the timespan.
 */
package com.alnovel.bangbang.motion.primitive;

import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.MotionSlice;
import com.alnovel.bangbang.motion.UAMDynamics;

public class ReachPositionInTimespan extends MotionPrimitive {
	
	private float targetPosition;
	private float timespan;
	private float displacementFraction;

	public ReachPositionInTimespan(float targetPosition, float timespan) {
		this(targetPosition, 1f, timespan);
	}

	public ReachPositionInTimespan(float targetPosition, float displacementFraction, float timespan) {
		this.targetPosition = targetPosition;
		this.timespan = timespan;
		this.displacementFraction = displacementFraction;
	}

	@Override
	public MotionSlice createMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration) {
		final float wholeDisplacement = targetPosition - currentPosition;
		float actualDisplacement = 0f;
		float actualTargetPosition = 0f;
		// A fraction of exactly 1 keeps the stored target, since currentPosition plus the float
		// difference may not land on it exactly.
		if (displacementFraction == 1f) {
			actualDisplacement = wholeDisplacement;
			actualTargetPosition = targetPosition;
		} else {
			actualDisplacement = wholeDisplacement * displacementFraction;
			// For example, at 100 with target 200 and fraction 0.5, the displacement is 50 and the
			// slice ends at 150.
			actualTargetPosition = currentPosition + actualDisplacement;
		}
		final float acceleration = UAMDynamics.computeAcceleration_sut(actualDisplacement, currentVelocity, timespan);
		MotionSlice motionSlice = new MotionSlice(timespan, actualTargetPosition);
		motionSlice.overrideAcceleration(acceleration);

		return motionSlice;
	}

}
