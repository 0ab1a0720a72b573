/*
 * Plays back a fixed list of motion primitives in order. Each primitive becomes a motion slice
 * built from the position, velocity and acceleration passed in when that slice is requested. The
 * iterator is made once, so a blueprint runs through its primitives a single time. Callers check
 * hasNextMotionSlice before nextMotionSlice, which otherwise throws NoSuchElementException.
 */
package com.alnovel.bangbang.motion.blueprint;

import com.alnovel.bangbang.motion.MotionBlueprint;
import com.alnovel.bangbang.motion.MotionPrimitive;
import com.alnovel.bangbang.motion.MotionSlice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SimpleMotionBlueprint extends MotionBlueprint {
	
	private ArrayList<MotionPrimitive> primitives;
	private Iterator<MotionPrimitive> primitiveIterator;
	private MotionPrimitive currentPrimitive;
	
	public SimpleMotionBlueprint(String motionId, MotionPrimitive primitive) {
		this(motionId, Arrays.asList(primitive));
	}

	public SimpleMotionBlueprint(String motionId, List<MotionPrimitive> primitives) {
		super(motionId);
		this.primitives = new ArrayList<MotionPrimitive>(primitives);
		this.primitiveIterator = this.primitives.iterator();
		this.currentPrimitive = null;
	}

	@Override
	public boolean hasNextMotionSlice() {
		return primitiveIterator.hasNext();
	}

	@Override
	public MotionSlice nextMotionSlice(float currentPosition, float currentVelocity, float currentAcceleration) {
		currentPrimitive = primitiveIterator.next();
		return currentPrimitive.createMotionSlice(currentPosition, currentVelocity, currentAcceleration);
	}

	@Override
	public String currentEvent() {
		// Null until the first slice has been requested.
		return currentPrimitive != null ? currentPrimitive.getEvent() : null;
	}
	
	
}
