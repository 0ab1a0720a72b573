/*
 * Collects motion primitives in call order and wraps them in a SimpleMotionBlueprint, which hands
 * them out one by one in that same order. Each adding method appends exactly one primitive and
 * returns the builder, so calls can be chained. setMotionEvent labels whichever primitive was
 * added last, so it has to follow the call it describes.
 */
package com.alnovel.bangbang.motion.blueprint;

import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.primitive.DoNothing;
import com.alnovel.bangbang.motion.primitive.MultiplyVelocity;
import com.alnovel.bangbang.motion.primitive.ReachPositionAndVelocity;
import com.alnovel.bangbang.motion.primitive.ReachPositionAndVelocityInTimespanWithVelocityReset;
import com.alnovel.bangbang.motion.primitive.ReachPositionInTimespan;
import com.alnovel.bangbang.motion.primitive.ReachPositionWithAcceleration;
import com.alnovel.bangbang.motion.primitive.ReachVelocity;
import com.alnovel.bangbang.motion.primitive.ResetVelocity;

import java.util.ArrayList;

public class MotionBlueprintBuilder {
	
	private String motionId;
	/**
	 * Built blueprints share this list only by element. SimpleMotionBlueprint copies the list, so
	 * later additions don't reach an earlier build, but setMotionEvent after build still changes a
	 * primitive that build holds.
	 */
	private ArrayList<MotionPrimitive> primitives;

	public MotionBlueprintBuilder(String motionId) {
		this.motionId = motionId;
		primitives = new ArrayList<MotionPrimitive>();
	}

	public SimpleMotionBlueprint build() {
		return new SimpleMotionBlueprint(motionId, primitives);
	}
	
	public MotionBlueprintBuilder resetVelocity(float targetVelocity) {
		primitives.add(new ResetVelocity(targetVelocity));
		return this;
	}
	
	public MotionBlueprintBuilder multiplyVelocity(float velocityMultiplier) {
		primitives.add(new MultiplyVelocity(velocityMultiplier));
		return this;
	}

	/**
	 * Passes target velocity 0, so the primitive aims to stop at finalPosition. A timespan of zero
	 * or less makes that primitive throw IllegalArgumentException right here.
	 */
	public MotionBlueprintBuilder resetVelocityAndStopAtPositionInTimespan(float finalPosition, float timespan) {
		primitives.add(new ReachPositionAndVelocityInTimespanWithVelocityReset(finalPosition, 0, timespan));
		return this;
	}

	public MotionBlueprintBuilder stopAtPosition(float finalPosition) {
		primitives.add(new ReachPositionAndVelocity(finalPosition, 0));
		return this;
	}

	public MotionBlueprintBuilder reachPositionWithAcceleration(float finalPosition, float acceleration) {
		primitives.add(new ReachPositionWithAcceleration(finalPosition, acceleration));
		return this;
	}

	@Deprecated
	public MotionBlueprintBuilder reachPositionInTimespan(float finalPosition, float timespan) {
		primitives.add(new ReachPositionInTimespan(finalPosition, timespan));
		return this;
	}

	@Deprecated
	public MotionBlueprintBuilder partialReachPositionInTimespan(float finalPosition, float displacementFraction, float timespan) {
		primitives.add(new ReachPositionInTimespan(finalPosition, displacementFraction, timespan));
		return this;
	}
	
	/**
	 * absAcceleration must be positive, otherwise ReachVelocity throws IllegalArgumentException
	 * while the builder is still being filled.
	 */
	public MotionBlueprintBuilder stopWithDeceleration(float absAcceleration) {
		primitives.add(new ReachVelocity(0, absAcceleration));
		return this;
	}

	public MotionBlueprintBuilder doNothing(float timespan) {
		primitives.add(new DoNothing(timespan));
		return this;
	}
	
	/**
	 * With no primitive added yet, get(-1) throws IndexOutOfBoundsException.
	 */
	public MotionBlueprintBuilder setMotionEvent(String eventName) {
		MotionPrimitive lastPrimitive = primitives.get(primitives.size() - 1);
		lastPrimitive.setEvent(eventName);
		return this;
	}

}
