package com.alnovel.bangbang.touch.classifying;

/**
 * Interface implemented by all classes listening to pinch gestures.
 * Separated from the standard touch event handling due to some differences.
 * 
 */
public interface ScaleTrackingListener {
	/**
	 * Called whenever a pinch gesture is started.
	 */
	void onScaleStarted();
	
	
	/**
	 * Called while the pinch gesture is ongoing.
	 * @param scale the scale of the current gesture
	 * 		relative to the initial span.
	 * @param scaleDifference
	 * 		the scale difference with the previous gesture call.
	 */
	void onScaleTracked(float scale, float scaleDifference);
	
	
	/**
	 * Called when the pinch gesture has stopped.
	 * @param scale the scale of the current gesture
	 * 		relative to the initial span.
	 * @param scaleDifference
	 * 		the scale difference with the previous gesture call.
	 */
	void onScaleEnded(float scale, float scaleDifference);
}
