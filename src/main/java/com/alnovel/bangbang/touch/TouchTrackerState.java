package com.alnovel.bangbang.touch;

/**
 * Kept separately for touch and pinch tracking in ClassifyingTouchTracker.
 */
public enum TouchTrackerState {
	TRACKING, //touch/pinch or pan is in progress
	
	IDLE // touch/pinch or pan is currently not tracked
}
