/*
 * Lists the screen operations the nearby-people control calls: switching between the list and the
 * no-location view, loading profiles and their photos by URL, toggling the refresh animation, and
 * opening the caller handshake.
 */
package com.alnovel.bangbang.nearbypeople;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.homeflow.HomeFlowUI;
import com.alnovel.bangbang.profile.Profile;

import java.util.ArrayList;

public interface NearbyPeopleUI extends HomeFlowUI {
    void switchToNearbyPeopleMode();
    void switchToNoGeoMode();

    void loadNearbyPeopleProfiles(ArrayList<Profile> nearbyPeopleProfiles);
    void loadProfileImage(String url, BitmapDrawable image);

    void enableRefreshingAnimation();
    void disableRefreshingAnimation();

    void launchCallerHandshakeUI(Profile partyProfile);
}
