/*
 * Subclasses turn a start position, velocity and acceleration into a MotionSlice. The event stays
 * null until it is set.
 */
package com.alnovel.bangbang.motion;

/**
 * One step of a motion blueprint; it may carry the name of an event reported when it starts.
 */
public abstract class MotionPrimitive {

	private String event;

	public abstract MotionSlice createMotionSlice(float position, float velocity, float acceleration);

	public void setEvent(String event) {
		this.event = event;
	}

	public String getEvent() {
		return event;
	}

}
