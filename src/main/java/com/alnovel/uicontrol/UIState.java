package com.alnovel.uicontrol;

/**
 * States a <code>StatefulUIControl</code> can be in.
 */
public enum UIState {
	/**
	 * Set both after create and after stop.
	 */
	STOPPED,
	/**
	 * Set after start and after pause.
	 */
	PAUSED,
	RESUMED,
	DESTROYED;
}
