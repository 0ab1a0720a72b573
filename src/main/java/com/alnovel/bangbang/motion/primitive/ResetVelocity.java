/*
 * Primitive that sets the velocity to a fixed value, ignoring the current state, in a slice built
 * without a duration or position.
 */
package com.alnovel.bangbang.motion.primitive;

import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.MotionSlice;

public class ResetVelocity extends MotionPrimitive {

	private float targetVelocity;

	public ResetVelocity(float targetVelocity) {
		this.targetVelocity = targetVelocity;
	}

	@Override
	public MotionSlice createMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration) {
		MotionSlice motionSlice = new MotionSlice();
		motionSlice.overrideVelocity(targetVelocity);
		return motionSlice;
	}

}
