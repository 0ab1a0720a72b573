package com.alnovel.bangbang.sidepane;

import com.alnovel.bangbang.control.BaseUI;

/**
 * An interface for sidepane-pull-in UIs, offering two basic sidepane actions:
 * start pull-in animation and start a pull-out animation.
 */
public interface SidepaneUI extends BaseUI
{

	/**
	 * Starts opening the sidepane.
	 */
	public void startSidepaneSlideInAnimation();

	/**
	 * Starts closing the sidepane.
	 */
	public void startSidepaneSlideOutAnimation();

}
