package com.alnovel.bangbang.touch;

import android.view.MotionEvent;

/**
 * Fed every motion event of a view. getState says whether a gesture is in progress.
 */
public interface TouchTracker {
	void consumeTouchEvent(MotionEvent event);
	
	
	//returns tracking while a gesture is in progress
	TouchTrackerState getState();
}
