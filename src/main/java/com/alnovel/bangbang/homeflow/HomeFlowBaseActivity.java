/*
 * Implements the HomeFlowUI navigation calls by starting the target activity with this activity's
 * intent extras copied onto it. Every transition except launchBoostProfileUI also finishes this
 * activity, so home flow screens replace one another instead of stacking. The boost profile screen
 * opens on top and leaves this one running.
 */
package com.alnovel.bangbang.homeflow;

import android.content.Intent;

import com.alnovel.bangbang.boostprofile.BoostProfileActivity;
import com.alnovel.bangbang.contacts.ContactsActivity;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.nearbypeople.NearbyPeopleActivity;
import com.alnovel.bangbang.profile.ProfileActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.bangbang.startup.StartupActivity;

public abstract class HomeFlowBaseActivity
        extends BaseActivity implements HomeFlowUI
{
    public HomeFlowBaseActivity()
    {
    }
    
    @Override
    public void finishAndLaunchRouletteUI()
    {
        // putExtras(getIntent()) copies every extra of the incoming intent, so data handed to the
        // first home flow screen is carried through each switch.
        startActivity(new Intent(this, RouletteActivity.class).putExtras(getIntent()));
        finish();
    }
    
    @Override
    public void finishAndLaunchNearbyPeopleUI()
    {
        startActivity(new Intent(this, NearbyPeopleActivity.class).putExtras(getIntent()));
        finish();
    }
    
    @Override
    public void finishAndLaunchContactsUI()
    {
        startActivity(new Intent(this, ContactsActivity.class).putExtras(getIntent()));
        finish();
    }
    
    @Override
    public void launchBoostProfileUI()
    {
        // No finish here: the boost profile screen sits above the current home flow screen.
        startActivity(new Intent(this, BoostProfileActivity.class).putExtras(getIntent()));
    }
    
    @Override
    public void finishAndLaunchProfileUI()
    {
        startActivity(new Intent(this, ProfileActivity.class).putExtras(getIntent()));
        finish();
    }
    
    @Override
    public void finishAndLaunchLoginUI()
    {
        // The login screen is reached after logout and, like the other switches, replaces this
        // activity.
        startActivity(new Intent(this, StartupActivity.class).putExtras(getIntent()));
        finish();
    }
}
