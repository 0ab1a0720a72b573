package com.alnovel.bangbang.photopreview;

import android.graphics.drawable.Drawable;

import com.alnovel.bangbang.control.BaseUI;

/**
 * UI for the Photo Preview Screen.
 * <p>
 *     Defines the expected operations for the Photo Preview Screen.
 * <p>
 */
public interface PhotoPreviewUI extends BaseUI {
    /**
     * Loads a specific preview photo
     *
     * @param photoImage The {@link android.graphics.drawable.Drawable} representing the photo that will be shown
     */
    public void loadPhoto(Drawable photoImage);

    /**
     * Shows a specific greetings name
     *
     * @param name The name to display
     */
    public void updateGreetingsText(String name);

    /**
     * Updates the directions text
     *
     * @param selfieRequired Set to true if the ui should ask for a selfie, and false otherwise
     */
    public void updateDirectionsText(boolean selfieRequired);

    /**
     * Updates the Confirm Button status
     *
     * @param enabled Set to true if the button should be enabled, and false if it should be disabled.
     */
    public void updateConfirmButtonStatus(boolean enabled);

    /**
     * Launches the Selfie Maker UI.
     */
    public void launchSelfieMakerUI();

    /**
     * Launches the User Details UI.
     */
    public void launchUserDetailsUI();
}
