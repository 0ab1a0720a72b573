package com.alnovel.bangbang.userdetails;

import com.alnovel.bangbang.control.BaseUI;
import com.alnovel.bangbang.profile.Gender;
import com.alnovel.bangbang.profile.Profile;

import java.util.ArrayList;

/**
 * Screen that collects gender and age under the control's direction. It ends by either launching
 * the roulette UI after registration or returning the updated profile to the caller.
 */
public interface UserDetailsUI extends BaseUI {

    /**
     * Set gender to pre-checked state.
     */
    public void checkGender(Gender gender);

    /**
     * Set age slider position.
     */
    public void setAgeSlider(int value);


    /**
     * Set the confirm button to enabled/disabled state.
     */
    public void setConfirmButtonEnabled(boolean enabled);

    /**
     * Finish this UI and start the roulette UI, passing
     * given data to it via extras.
     * @param freePremium - free premium popup flag.
     */
    public void finishAndLaunchRouletteUI(Profile userProfile,
            ArrayList<Profile> showcaseProfiles, boolean freePremium);

    /**
     * Finish this object and return to previous UI presented,
     * passing result of updating user details in an Intent.
     */
    public void finishAndReturnToPreviousUI(Profile userProfile);

}
