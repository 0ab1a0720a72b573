package com.alnovel.bangbang.touch;

import android.graphics.PointF;

/**
 * Interface implemented by all classes listening to touch and pan gestures.
 * 
 */
public interface TouchTrackingListener {
	/**
	 * Called when a touch gesture starts.
	 */
	void onTouchStarted(PointF touchPosition);
	
	
	/**
	 * Called while the touch and-or pan gesture is ongoing.
	 * @param touchPosition the touch position for both the x- and y-axis.
	 * @param lastTouchPositionDifference
	 * 		the difference since the last tracked position
	 * 		along the listener's axis, zero along the other one.
	 */
	void onTouchTracked(PointF touchPosition,
		PointF lastTouchPositionDifference);
	
	
	/**
	 * Called when the touch and-or pan gesture has stopped.
	 * @param touchPosition the touch position for both the x- and y-axis.
	 * @param touchVelocity
	 * 		the velocity at stop along the listener's axis,
	 * 		zero along the other one.
	 */
	void onTouchEnded(PointF touchPosition, PointF touchVelocity);
	
	
	/**
	 * Called if the touch gesture gets cancelled while tracking.
	 */
	void onTouchCancelled(PointF touchPosition);
}
