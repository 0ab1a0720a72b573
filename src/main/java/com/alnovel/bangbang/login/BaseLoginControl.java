/*
 * Shared base for login controls. It builds the LoginTransaction with the premium purchase API it
 * holds, and after a successful transaction it persists the results and routes the UI.
 * finishAndRunAppropriateUI stores the credentials, the GCM registration ID and the premium flag,
 * and resets the filters for non-premium users. It then opens roulette when a showcase refresh
 * result exists and photo preview when none does. Subclasses supply the remaining collaborators
 * and the handler, and call the finish methods from their transaction callbacks.
 */
package com.alnovel.bangbang.login;

import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.filter.IntegerRange;
import com.alnovel.bangbang.gcm.GCMRegistrar;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.lifecycle.AppLifecyclePhase;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.premium.PremiumPurchaseAPI;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.transaction.cases.LoginTransaction;
import com.alnovel.bangbang.transaction.cases.ShowcaseRefreshTransaction;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.provider.ImageProvider;

public abstract class BaseLoginControl extends BaseUIControl {

    private final BaseLoginUI ui;
    private final UserDataStorage userDataStorage;
    private final AppLifecycleTracker appLifecycleTracker;
    private final PremiumPurchaseAPI premiumPurchaseAPI;
    
    public BaseLoginControl(BaseLoginUI ui,
                            UserDataStorage userDataStorage,
                            PushMessageSupplier pushMessageSupplier,
                            AppLifecycleTracker appLifecycleTracker,
                            PremiumPurchaseAPI premiumPurchaseAPI) {

        super(ui, pushMessageSupplier);

        this.ui = ui;
        this.userDataStorage = userDataStorage;
        this.appLifecycleTracker = appLifecycleTracker;
        this.premiumPurchaseAPI = premiumPurchaseAPI;
    }

    protected LoginTransaction createLoginTransaction(
                                    RESTClient restClient,
                                    ImageProvider imageProvider,
                                    GCMRegistrar gcmRegistrar,
                                    FacebookAPI facebookAPI,
                                    LoginTransaction.Handler handler) {

        // The premium purchase API comes from this base class, so a subclass passes only the other
        // collaborators; this control itself is passed as the last argument.
        return new LoginTransaction(restClient, imageProvider, gcmRegistrar,
            facebookAPI, premiumPurchaseAPI, handler, this);
    }

    /**
     * Expects a successful transaction's output, with a non-null user profile; when the showcase
     * output is null, the Facebook photo fetch output must be present.
     */
    protected void finishAndRunAppropriateUI(LoginTransaction.Output output) {
        ShowcaseRefreshTransaction.Output showcaseRefreshOutput =
                output.getShowcaseRefreshOutput();

        // We store the user credentials
        userDataStorage.storeUserCredentials(output.getCredentials());

        // We store the GCM registration ID
        userDataStorage.storeGCMRegistrationID(
                output.getGcmRegistrationID());
        
        boolean premiumUser = output.getUserProfile().isPremiumUser();
        // The premium flag is persisted first and also decides whether the filters below are
        // overwritten.
        userDataStorage.setPremiumUser(premiumUser);

        // If user is a normal user, we want to initialize the default filters
        if (!premiumUser) {
            // Set new user filter values
            userDataStorage.storeAttractivenessFilter(new IntegerRange(1, 10));
            userDataStorage.storeLikenessFilter(new IntegerRange(1, 10));
            // For non-premium users every login overwrites the stored filters with 1 to 10 ranges
            // and a distance of 50.0; premium users keep their stored values.
            userDataStorage.storeDistanceFilter(50.0f);
        }

        // If the SHOWCASE_REFRESH transaction is present, the user has
        // finished the login part of his registration and can access
        // the BangBang service. Otherwise, we must direct the user to the
        // photo preview activity.
        if (showcaseRefreshOutput != null) {
            // LOGGED_IN is reported only on this path; the photo preview path leaves the lifecycle
            // phase unchanged.
            appLifecycleTracker.reportLifecyclePhase(
                AppLifecyclePhase.LOGGED_IN);
            
            ui.finishAndLaunchRouletteUI(output.getUserProfile(),
                    showcaseRefreshOutput.getShowcaseProfiles());

        } else {
            // getFacebookPhotoFetchOutput is dereferenced twice here, for the photo ID and the
            // silhouette flag, so it must be non-null on this path.
            ui.finishAndLaunchPhotoPreviewUI(output.getUserProfile(),
                output.getFacebookPhotoFetchOutput().getProfilePhotoID(),
                output.getFacebookPhotoFetchOutput().isSilhouette(),
                output.getFacebookProfileInfo());
        }
    }

    /**
     * LoginControl calls this on a FORBIDDEN status, and nothing is stored before the credentials
     * are handed to the restore screen.
     */
    protected void finishAndRunAccountRestoreUI(RESTCredentials credentials) {
        ui.finishAndLaunchAccountRestoreUI(credentials);
    }
}
