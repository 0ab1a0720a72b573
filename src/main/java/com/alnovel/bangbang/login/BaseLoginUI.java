/*
 * Navigation callbacks a login control uses to leave the login screen toward roulette, photo
 * preview or account restore, each receiving the data its screen needs. LoginActivity starts the
 * next activity in each of them and then finishes itself.
 */
package com.alnovel.bangbang.login;

import com.alnovel.bangbang.control.BaseUI;
import com.alnovel.bangbang.facebook.FacebookProfileInfo;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.imageprovider.domain.ImageID;

import java.util.ArrayList;

public interface BaseLoginUI extends BaseUI {
    
    public void finishAndLaunchRouletteUI(
                    Profile userProfile,
                    ArrayList<Profile> showcaseProfiles);
    
    public void finishAndLaunchPhotoPreviewUI(
                    Profile userProfile,
                    ImageID facebookPhotoImageID,
                    boolean photoIsSilhouette,
                    FacebookProfileInfo facebookProfileInfo);
    
    public void finishAndLaunchAccountRestoreUI(RESTCredentials credentials);
}
