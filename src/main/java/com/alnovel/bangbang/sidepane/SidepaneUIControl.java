/*
 * Tracks whether the sidepane is open so the back button can close it: a sidepane button press
 * starts slide-in and marks it open, the UI's closed event clears the flag, and back presses are
 * consumed only while it is set.
 */
package com.alnovel.bangbang.sidepane;

import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.gcm.PushMessageSupplier;

public abstract class SidepaneUIControl extends BaseUIControl implements SidepaneUIListener
{

	private SidepaneUI ui;
	private boolean sidepaneOpened;

	protected SidepaneUIControl(SidepaneUI sidepaneUI, PushMessageSupplier pushMessageSupplier)
	{
		super(sidepaneUI, pushMessageSupplier);
		this.ui = sidepaneUI;
		this.sidepaneOpened = false;
	}

	@Override
	public boolean onBackButtonPressed()
	{
		// The flag stays true during slide-out until onSidepaneClosed, so another back press in
		// that time starts the slide-out again.
		boolean handled = sidepaneOpened;
		if (handled)
		{
			ui.startSidepaneSlideOutAnimation();
		}
		return handled;
	}

	@Override
	public void onSidepaneClosed()
	{
		sidepaneOpened = false;
	}

	public void onSidepaneButtonPressed()
	{
		ui.startSidepaneSlideInAnimation();
		sidepaneOpened = true;
	}

	protected boolean isSidepaneOpened()
	{
		return sidepaneOpened;
	}
}
