/*
 * Holds the controller logic shared by the home flow screens. A side pane button for another
 * screen opens that screen, while the button for the current screen only slides the pane out.
 * Subclasses report which screen they are through homeFlowScreenType. Logout shows a decision
 * dialog; onConfirmedLogoutDecision then sends an unregister request, and its response either
 * clears local login state and opens login, or shows an error. Location listening is registered on
 * resume and removed on pause.
 */
package com.alnovel.bangbang.homeflow;

import android.location.Location;

import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.geo.LocationUpdateListener;
import com.alnovel.bangbang.lifecycle.AppLifecyclePhase;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.UnregisterDeviceTokenRequest;
import com.alnovel.bangbang.sidepane.SidepaneUIControl;
import com.alnovel.bangbang.userdata.UserDataStorage;

public abstract class HomeFlowBaseControl
        extends SidepaneUIControl implements
            HomeFlowSidepaneListener,
            LocationUpdateListener,
            UnregisterDeviceTokenRequest.Handler
{
    private final HomeFlowUI ui;
    private final RESTClient restClient;
    private final UserDataStorage userDataStorage;
    private final FacebookAPI facebookAPI;
    private final AppLifecycleTracker appLifecycleTracker;
    protected final GeoLocationProvider geoLocationProvider;
    
    protected HomeFlowBaseControl(HomeFlowUI ui,
            RESTClient restClient,
            UserDataStorage userDataStorage,
            GeoLocationProvider geoLocationProvider,
            PushMessageSupplier pushMessageSupplier,
            FacebookAPI facebookAPI,
            AppLifecycleTracker appLifecycleTracker)
    {
        super(ui, pushMessageSupplier);
        
        this.ui = ui;
        this.restClient = restClient;
        this.userDataStorage = userDataStorage;
        this.facebookAPI = facebookAPI;
        this.geoLocationProvider = geoLocationProvider;
        this.appLifecycleTracker = appLifecycleTracker;
    }

    /**
     * Drives both the side pane routing and the back button rule.
     */
    protected abstract HomeFlowScreenType homeFlowScreenType();

    @Override
    public boolean onBackButtonPressed()
    {
        // The superclass handles the press first; only presses it leaves unhandled are considered
        // here.
        boolean backPressHandled = super.onBackButtonPressed();
        
        // On any screen but roulette an unhandled back press goes to roulette. On roulette it
        // stays unhandled and false is returned.
        if (!backPressHandled && homeFlowScreenType() != HomeFlowScreenType.ROULETTE)
        {
            ui.finishAndLaunchRouletteUI();
            backPressHandled = true;
        }
        
        return backPressHandled;
    }
    
    @Override
    public void onControlResume()
    {
        super.onControlResume();
        
        // Paired with the removal in onControlPause, so location callbacks only arrive while the
        // control is resumed.
        geoLocationProvider.addLocationUpdateListener(this);
    }

    @Override
    public void onControlPause()
    {
        super.onControlPause();
        
        geoLocationProvider.removeLocationUpdateListener(this);
    }
    
    @Override
    public void onStartBangButtonPressed()
    {
        // Pressing the button of the screen already shown closes the pane instead of restarting
        // that screen.
        if (homeFlowScreenType() == HomeFlowScreenType.ROULETTE) {
            ui.startSidepaneSlideOutAnimation();
        } else {
            ui.finishAndLaunchRouletteUI();
        }
    }

    @Override
    public void onPeopleNearbyButtonPressed()
    {
        if (homeFlowScreenType() == HomeFlowScreenType.NEARBY_PEOPLE) {
            ui.startSidepaneSlideOutAnimation();
        } else {
            ui.finishAndLaunchNearbyPeopleUI();
        }
    }

    @Override
    public void onContactsButtonPressed()
    {
        if (homeFlowScreenType() == HomeFlowScreenType.CONTACTS) {
            ui.startSidepaneSlideOutAnimation();
        } else {
            ui.finishAndLaunchContactsUI();
        }
    }

    @Override
    public void onBoostProfileButtonPressed()
    {
        // Boost profile has no screen type, so it always launches, and on top of the current
        // screen.
        ui.launchBoostProfileUI();
    }

    @Override
    public void onProfileButtonPressed()
    {
        if (homeFlowScreenType() == HomeFlowScreenType.PROFILE) {
            ui.startSidepaneSlideOutAnimation();
        } else {
            ui.finishAndLaunchProfileUI();
        }
    }

    @Override
    public void onLogoutButtonPressed()
    {
        ui.showDecisionDialog(DecisionDialogVariant.LOGOUT);
    }

    /**
     * The progress dialog shown here is dismissed in onUnregisterDeviceTokenResponseReceived
     * whatever the response code.
     */
    public void onConfirmedLogoutDecision()
    {
        ui.showProgressDialog();
        restClient.sendRESTRequest(createUnregisterDeviceTokenRequest(), this);
    }
    
    /**
     * No-op here; a subclass that needs positions overrides it and receives updates while resumed.
     */
    @Override
    public void onLocationUpdate(Location location)
    {
    }
    
    @Override
    public void onLocationUnavailable()
    {
    }
    
    @Override
    public void onUnregisterDeviceTokenResponseReceived(
            UnregisterDeviceTokenRequest request, int responseCode)
    {
        ui.dismissProgressDialog();
        
        // Only 200 counts as success. The Facebook session, stored credentials and logged-in phase
        // are cleared only after the server confirms, so any other code leaves the user logged in
        // and shows that code in an error dialog.
        if (responseCode == 200)
        {
            facebookAPI.clearSession();
            userDataStorage.clearUserCredentials();
            appLifecycleTracker.reportLifecyclePhaseEnd(AppLifecyclePhase.LOGGED_IN);
            
            ui.finishAndLaunchLoginUI();
        } else {
            ui.showErrorDialog(responseCode);
        }
    }
    
    /**
     * Reads the stored credentials and GCM registration ID when called, so the request reflects
     * what is stored at logout time.
     */
    protected UnregisterDeviceTokenRequest createUnregisterDeviceTokenRequest()
    {
        return new UnregisterDeviceTokenRequest(
                userDataStorage.retrieveUserCredentials(),
                userDataStorage.retrieveGCMRegistrationID());
    }

    /**
     * One value per home flow screen; boost profile has none because it opens on top rather than
     * replacing the screen.
     */
    public enum HomeFlowScreenType
    {
        ROULETTE,
        NEARBY_PEOPLE,
        CONTACTS,
        PROFILE,
    }
}
