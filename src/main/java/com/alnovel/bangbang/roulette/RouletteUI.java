/*
 * Operations that RouletteControl calls on the roulette screen: loading and resetting wheel items,
 * knob and wheel animations, enabling controls, launching follow-up screens and passing profile
 * photos in or out as the image provider reports them.
 */
package com.alnovel.bangbang.roulette;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.homeflow.HomeFlowUI;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.roulette.item.RouletteItem;
import com.alnovel.imageprovider.domain.ImageID;

import java.util.List;

public interface RouletteUI extends HomeFlowUI {

    void launchHandshakeCallerUI(Profile partyProfile);
    void launchFilterUI();

    void loadItems(List<RouletteItem> rouletteItems);
    void resetRouletteViews();

    void setKnobEnabled(boolean enabled);
    void adjustWheelStrain(float wheelStrainFactor);
    void adjustSidepaneButtonVisibility(float visibilityFraction);
    void startKnobBounceMotion(RouletteKnobCompletionType completionType);

    void startWheelSpin(RouletteKnobCompletionType completionType);
    /**
     * The index refers to the item list last passed to loadItems.
     */
    void stopWheelAtIndex(int index);
    void startSidepaneButtonPopUpAnimation();
    void playBubblesAnimation();

    void setButtonsEnabled(boolean enabled);

    void loadProfilePhotoImage(ImageID imageID, BitmapDrawable bitmapImage);
    void discardProfilePhotoImage(ImageID imageID);
}
