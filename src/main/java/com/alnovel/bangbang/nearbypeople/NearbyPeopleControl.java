/*
 * Drives the nearby-people screen as a two-state machine: with no known location it shows the
 * no-geo message, and once a location arrives it shows the list and sends a
 * GetNearbyProfilesRequest. Resume, location callbacks and refresh requests all funnel into
 * switchToProperMode or startContactListRefreshing. The response handler acts only on a reply that
 * tryHandleAsyncOperationFinish accepts, then loads the profiles or shows an error. Profile photos
 * are requested on demand, and the image listener is registered only between resume and pause.
 */
package com.alnovel.bangbang.nearbypeople;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;

import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.homeflow.HomeFlowBaseControl;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.GetNearbyProfilesRequest;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;

import java.util.ArrayList;

public class NearbyPeopleControl extends HomeFlowBaseControl implements 
        GetNearbyProfilesRequest.Handler, ImageUpdateListener {

    private NearbyPeopleUI ui;
    private RESTClient restClient;
    private UserDataStorage userDataStorage;
    private ImageProvider imageProvider;
    private GeoLocationProvider geoLocationProvider;

    /**
     * Starts as NO_GEO_MESSAGE and is reset to it on pause. As a result, the next resume with a
     * known location always switches to the list and fetches afresh.
     */
    private DisplayMode displayMode;
    /**
     * Holds the last successfully loaded list. onContactClicked indexes into it, so it must stay
     * in step with what the list view shows.
     */
    private ArrayList<Profile> nearbyPeopleProfiles;

    public NearbyPeopleControl(NearbyPeopleUI ui, RESTClient restClient, UserDataStorage userDataStorage,
                               ImageProvider imageProvider, FacebookAPI facebookAPI,
                               PushMessageSupplier pushMessageSupplier, GeoLocationProvider geoLocationProvider,
                               AppLifecycleTracker appLifecycleTracker) {
        super(ui, restClient, userDataStorage, geoLocationProvider, pushMessageSupplier, facebookAPI,
                appLifecycleTracker);

        this.ui = ui;
        this.restClient = restClient;
        this.userDataStorage = userDataStorage;
        this.imageProvider = imageProvider;
        this.geoLocationProvider = geoLocationProvider;

        this.displayMode = DisplayMode.NO_GEO_MESSAGE;
        this.nearbyPeopleProfiles = new ArrayList<Profile>();
    }

    @Override
    protected boolean isAcceptingChatInvitations() {
        return true;
    }

    @Override
    protected HomeFlowScreenType homeFlowScreenType() {
        return HomeFlowScreenType.NEARBY_PEOPLE;
    }

    @Override
    public void onControlResume() {
        super.onControlResume();

        imageProvider.addImageUpdateListener(this);
        // A null current location puts the screen into no-geo mode and aborts any pending request.
        switchToProperMode(geoLocationProvider.getCurrentLocation());
    }

    @Override
    public void onControlPause() {
        super.onControlPause();

        imageProvider.removeImageUpdateListener(this);

        // Without this reset, resuming in PEOPLE_LIST mode would skip the refetch. With it, the
        // sequence PEOPLE_LIST, then pause (NO_GEO_MESSAGE), then resume with a location switches
        // to the list and starts a new request.
        displayMode = DisplayMode.NO_GEO_MESSAGE;
    }

    public void onProfileImageNeeded(Profile contactProfile) {
        // The photo is keyed by its URL; the result comes back later through onImageAvailable or
        // onImageDiscarded.
        imageProvider.prepareImage(false, new ImageID(Images.TYPE_PROFILE_PHOTO, contactProfile.getPhotoURL()));
    }

    public void onRefreshRequested() {
        // Refresh is honoured only in list mode; in no-geo mode the request is dropped.
        if (displayMode == DisplayMode.PEOPLE_LIST) {
            startContactListRefreshing(geoLocationProvider.getCurrentLocation());
        }
    }

    public void onContactClicked(int contactIndex) {
        // contactIndex must lie within the currently stored profile list.
        ui.launchCallerHandshakeUI(nearbyPeopleProfiles.get(contactIndex));
    }

    @Override
    public void onLocationUpdate(Location location) {
        super.onLocationUpdate(location);

        // In list mode a new location changes nothing; only a switch out of no-geo mode triggers a
        // fetch.
        switchToProperMode(location);
    }

    @Override
    public void onLocationUnavailable() {
        super.onLocationUnavailable();

        switchToProperMode(null);
    }

    @Override
    public void onImageAvailable(ImageID imageID, BitmapDrawable bitmapImage) {
        // Only profile photos are forwarded; other image types arriving at this listener are
        // ignored.
        if (imageID.getType() == Images.TYPE_PROFILE_PHOTO) {
            ui.loadProfileImage(imageID.getUrl(), bitmapImage);
        }
    }

    @Override
    public void onImageDiscarded(ImageID imageID) {
        if (imageID.getType() == Images.TYPE_PROFILE_PHOTO) {
            // A discarded photo is reported to the UI with a null bitmap for that URL.
            ui.loadProfileImage(imageID.getUrl(), null);
        }
    }

    @Override
    public void onGetNearbyProfilesResponseReceived(GetNearbyProfilesRequest request, int httpStatusCode,
                                                    ArrayList<Profile> nearbyProfiles) {
        // The response is applied only when this returns true. When it returns false nothing
        // changes, not even the refresh animation.
        boolean matchingAsyncOperation = tryHandleAsyncOperationFinish(request, false);
        if (matchingAsyncOperation) {
            // On status 200 the stored list and the displayed list are replaced together, keeping
            // click indices aligned. Any other status shows an error and keeps the previous list.
            if (httpStatusCode == 200) {
                this.nearbyPeopleProfiles = nearbyProfiles;
                ui.loadNearbyPeopleProfiles(nearbyProfiles);
            }
            else {
                ui.showErrorDialog(httpStatusCode);
            }

            // in any case the request has finished processing, so disable refreshing animation
            ui.disableRefreshingAnimation();
        }
    }

    /**
     * Builds the request from the stored user credentials and the latitude and longitude.
     * currentLocation must not be null, because its coordinates are read directly.
     */
    protected GetNearbyProfilesRequest createGetNearbyProfilesRequest(Location currentLocation) {
        return new GetNearbyProfilesRequest(userDataStorage.retrieveUserCredentials(),
                currentLocation.getLatitude(), currentLocation.getLongitude());
    }

    private void switchToProperMode(Location newLocation) {
        // With a location while in no-geo mode, it shows the list and fetches. With a location
        // while already in list mode, it does nothing. With a null location, from either mode, it
        // shows the no-geo message and aborts the pending request.
        if ((newLocation != null) && (displayMode == DisplayMode.NO_GEO_MESSAGE)) {
            ui.switchToNearbyPeopleMode();
            startContactListRefreshing(newLocation);

            displayMode = DisplayMode.PEOPLE_LIST;
        }
        else if (newLocation == null) {
            ui.switchToNoGeoMode();
            tryAbortCurrentAsyncOperation();

            displayMode = DisplayMode.NO_GEO_MESSAGE;
        }
    }

    private void startContactListRefreshing(Location currentLocation) {
        ui.enableRefreshingAnimation();

        // start finding people nearby and updating their list
        GetNearbyProfilesRequest getNearbyProfilesRequest = createGetNearbyProfilesRequest(currentLocation);
        // Recorded as the current async operation before sending, so that the response check and
        // tryAbortCurrentAsyncOperation can refer to this request.
        this.currentAsyncOperation = getNearbyProfilesRequest;
        restClient.sendRESTRequest(getNearbyProfilesRequest, this);
    }

    /**
     * This control has 2 display modes - one when there is no geo location available, another - when
     * the list of nearby people is displayed.
     *
     */
    private enum DisplayMode {
        PEOPLE_LIST,        // screen displays a list of people nearby
        NO_GEO_MESSAGE      // screen displays a message about geolocation
    }

}
