package com.alnovel.bangbang.sidepane;

/**
 * An interface for sidepane-based controls. This control listens to a sidepane
 * UI component.
 */
public interface SidepaneUIListener
{

	/**
	 * Called when the slide-out motion reports the sidepane closed.
	 */
	public void onSidepaneClosed();

}
