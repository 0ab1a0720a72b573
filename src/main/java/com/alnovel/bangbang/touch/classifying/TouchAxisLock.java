package com.alnovel.bangbang.touch.classifying;

/**
 * This tracker shall discern between x- and y-tracking.
 * Most of the time, only one or the other's tracking shall be allowed.
 */
public enum TouchAxisLock {
	/**
	 * NONE until movement leaves the lock radius; afterwards, only the locked axis's listener gets
	 * tracked moves.
	 */
	NONE, X_AXIS, Y_AXIS
}
