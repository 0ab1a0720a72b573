/*
 * Declares the navigation calls a home flow controller makes on its screen, on top of the side
 * pane and decision dialog callbacks. HomeFlowBaseActivity implements them, finishing itself for
 * all but launchBoostProfileUI.
 */
package com.alnovel.bangbang.homeflow;

import com.alnovel.bangbang.dialog.DecisionDialogListener;
import com.alnovel.bangbang.sidepane.SidepaneUI;

public interface HomeFlowUI extends SidepaneUI, DecisionDialogListener
{
    public void finishAndLaunchRouletteUI();
    public void finishAndLaunchNearbyPeopleUI();
    public void finishAndLaunchContactsUI();
    public void launchBoostProfileUI();
    public void finishAndLaunchProfileUI();
    public void finishAndLaunchLoginUI();
}
