package com.alnovel.uicontrol;

/**
 * Simple implementation of control
 */
public abstract class StatefulUIControl {

	/**
	 * Current state of UI as represented by the control.
	 */
	private UIState uiState;
	
	/**
	 * Gets the state of UI, as represented by the control
	 * @return the current state
	 */
	public UIState getUIState(){ return uiState; }
	
	/**
	 * Creates control. The control follows the lifecycle events
	 * of the <code>Activity</code> it is connected to.
	 */
	public void onControlCreate() { uiState = UIState.STOPPED; }
	
	/**
	 * Starts the control. The story board is visible to the user.
	 * This is analogous of <code>Activity.onStart()</code> method.
	 */
	
	public void onControlStart() { uiState = UIState.PAUSED; }
	
	/**
	 * Stops the control. The story board is not visible to the user anymore.
	 * The control will be rendered as resumable.<br>
	 * 
	 * This is analogous of <code>Activity.onStop()</code> method
	 */
	public void onControlStop() { uiState = UIState.STOPPED; }
	
	/**
	 * Resumes the control, invokes all required state dependent changes into resumable state.<br>
	 * 
	 * This is analogous of <code>Activity.onResume()</code> method
	 */
	public void onControlResume() { uiState = UIState.RESUMED; }
	
	/**
	 * Pauses the control. The control will not participate in user interaction anymore and
	 * will refrain from further UI rendering updates. However, the visual elements
	 * are still visible to the user.<br>
	 * 
	 * This is analogous of <code>Activity.onPause()</code> method
	 */
	public void onControlPause() { uiState = UIState.PAUSED; }
	
	/**
	 * Destroys the control. The control will be rendered as non-resumable.
	 * <br>
	 * This is analogous of <code>Activity.onDestroy()</code> method
	 */
	public void onControlDestroy() { uiState = UIState.DESTROYED; }
	
	/**
	 * Handles the back button. An implementation of a control can override back button press,
	 * and returns true if is default behavior of going back in <code>Activity</code>
	 * has been overridden. 
	 * 
	 * @return true if the event has been consumed, or control was overriden and should
	 * not be passed to next handler
	 */
	public boolean onBackButtonPressed() { return false; }
	
}
