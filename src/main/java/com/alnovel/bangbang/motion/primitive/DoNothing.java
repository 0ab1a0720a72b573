/*
 * Primitive that only lets time pass. Its slice carries the given timespan, overrides neither
 * velocity nor acceleration, and ignores the current state.
 */
package com.alnovel.bangbang.motion.primitive;

import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.MotionSlice;

public class DoNothing extends MotionPrimitive {

	private float timeSpan;

	public DoNothing(float timeSpan) {
		this.timeSpan = timeSpan;
	}

	@Override
	public MotionSlice createMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration) {
		return new MotionSlice(timeSpan);
	}

}
