/*
 * Primitive that scales the current velocity by a fixed factor, in a slice built without a
 * duration or position.
 */
package com.alnovel.bangbang.motion.primitive;

import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.MotionSlice;

public class MultiplyVelocity extends MotionPrimitive {
	
	private float velocityMultiplier;

	public MultiplyVelocity(float velocityMultiplier) {
		this.velocityMultiplier = velocityMultiplier;
	}

	@Override
	public MotionSlice createMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration) {
		// For example, factor 0.5 at velocity 8 overrides the velocity to 4, and a factor of 0
		// sets it to 0.
		MotionSlice motionSlice = new MotionSlice();
		motionSlice.overrideVelocity(velocityMultiplier * currentVelocity);
		return motionSlice;
	}

}
