/*
 * Adds one callback per home flow side pane button on top of the general side pane events;
 * HomeFlowBaseControl implements them.
 */
package com.alnovel.bangbang.homeflow;

import com.alnovel.bangbang.sidepane.SidepaneUIListener;

public interface HomeFlowSidepaneListener
        extends SidepaneUIListener
{
    public void onStartBangButtonPressed();
    public void onPeopleNearbyButtonPressed();
    public void onContactsButtonPressed();
    public void onBoostProfileButtonPressed();
    public void onProfileButtonPressed();
    public void onLogoutButtonPressed();
}
