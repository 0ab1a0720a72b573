/*
 * Tracks the gender and age chosen on the user details screen and enables confirm only once both
 * are set. On confirm it runs a UserDetailsCompletionTransaction with the stored credentials.
 * onControlCreate presets the form from the given profile, and the UI's listeners feed
 * onGenderChoiceChanged and onAgeSliderChanged. When the transaction reports back, only the
 * current operation is handled. On success during registration it stores the GCM registration ID,
 * reports LOGGED_IN and opens the roulette screen. On success outside registration it returns the
 * new profile. On failure it shows an error dialog with the status code.
 */
package com.alnovel.bangbang.userdetails;

import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.gcm.GCMRegistrar;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.lifecycle.AppLifecyclePhase;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.profile.AgeUtility;
import com.alnovel.bangbang.profile.Gender;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.transaction.cases.UserDetailsCompletionTransaction;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.provider.ImageProvider;

public class UserDetailsControl extends BaseUIControl implements UserDetailsCompletionTransaction.Handler {

    private final UserDetailsUI ui;
    private final RESTClient restClient;
    private final UserDataStorage userDataStorage;
    private final ImageProvider imageProvider;
    private final AppLifecycleTracker appLifecycleTracker;
    private final GCMRegistrar gcmRegistrar;

    /* User profile which was provided by calling activity. Used as source of user
     * information (gender, age...), for filling out UI. Must be non-null. */
    private Profile userProfile;
    /* Whether the profile serves to register the user (initial user details population
     * after registration request) or not (user information update). */
    private boolean partOfRegistration;

    /* State of this CC. Not necessarily set (null), representing user-chosen details
     * in the form. When both fields become set, confirm button is enabled. */
    private Gender gender;
    private Integer age;

    public UserDetailsControl(UserDetailsUI ui, RESTClient restClient,
            UserDataStorage userDataStorage, ImageProvider imageProvider, PushMessageSupplier pushMessageSupplier,
            AppLifecycleTracker lifecycleTracker, GCMRegistrar gcmRegistrar, Profile userProfile,
            boolean partOfRegistration) {
        super(ui, pushMessageSupplier);
        this.ui             = ui;
        this.restClient     = restClient;
        this.userDataStorage= userDataStorage;
        this.imageProvider  = imageProvider;
        this.appLifecycleTracker = lifecycleTracker;
        this.gcmRegistrar   = gcmRegistrar;
        this.userProfile    = userProfile;
        this.partOfRegistration = partOfRegistration;
        this.gender = null;
        this.age    = null;
    }

    /*************************** BaseUIControl *****************************/

    @Override
    protected boolean isAcceptingChatInvitations() {
        // This screen does not accept chat invitations.
        return false;
    }

    /*************************** StatefulUIControl *****************************/

    public void onControlCreate() {
        /* State from userProfile is used only for filling the UI; userProfile
         * itself is not altered. */
        super.onControlCreate();
        Gender presetGender = this.userProfile.getGender();
        // Only MALE or FEMALE preset the radio group. The activity's listener then calls
        // onGenderChoiceChanged, which sets gender. Any other value, including null, leaves gender
        // null until the user picks one.
        if (presetGender == Gender.FEMALE || presetGender == Gender.MALE) {
            ui.checkGender(presetGender);
        }
        // During registration the slider is not preset, so age stays null and confirm stays
        // disabled until the user moves the slider. Otherwise the age from the date of birth is
        // applied, and setAgeSlider reports it back to onAgeSliderChanged.
        if (!partOfRegistration) {
            ui.setAgeSlider(AgeUtility.getAge(this.userProfile.getDateOfBirth()));
        }
    }

    /*************************** Control functions *****************************/

    public void onGenderChoiceChanged(Gender newGender) {
        this.gender = newGender;
        // Recomputed on every change, so confirm is enabled only while both choices are set.
        ui.setConfirmButtonEnabled(this.gender != null && this.age != null);
    }

    public void onAgeSliderChanged(int newAge) {
        this.age = newAge;
        ui.setConfirmButtonEnabled(this.gender != null && this.age != null);
    }

    public void onConfirmButtonPressed() {
        // The started transaction is kept in currentAsyncOperation so that the finish callback can
        // tell whether it is still current. Gender and age are taken as they stand when the button
        // is pressed.
        currentAsyncOperation =
                new UserDetailsCompletionTransaction(restClient, userDataStorage.retrieveUserCredentials(),
                imageProvider, this.gcmRegistrar, this, gender, age, partOfRegistration).start();
        ui.showProgressDialog();
    }

    /*************************** UserDetailsCompletionTransaction.Handler *****************************/

    public void onUserDetailsCompletionTransactionFinished(
            UserDetailsCompletionTransaction transaction,
            UserDetailsCompletionTransaction.Output output) {
        // tryHandleAsyncOperationFinish reports whether this transaction is the current operation,
        // and results from any other transaction are ignored.
        boolean current = tryHandleAsyncOperationFinish(transaction, true);
        if (current) {
            if (transaction.isSuccessful()) {
                if (partOfRegistration) {
                    userDataStorage.storeGCMRegistrationID(output.getGcmRegistrationID());
                    appLifecycleTracker.reportLifecyclePhase(AppLifecyclePhase.LOGGED_IN);
                    ui.finishAndLaunchRouletteUI(output.getUserProfile(),
                            output.getShowcaseRefreshOutput().getShowcaseProfiles(),
                            userDataStorage.isPremiumUser());
                } else {
                    ui.finishAndReturnToPreviousUI(output.getUserProfile());
                }
            } else {
                // Any unsuccessful transaction leaves the screen open and shows its status code in
                // an error dialog.
                ui.showErrorDialog(transaction.getStatusCode());
            }
        }
    }

}
