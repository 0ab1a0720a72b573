/*
 * Runs the login sequence as a chain of asynchronous steps: fetch the Facebook identity, build
 * REST credentials from it, and load the user's own profile. After that it either fetches a
 * Facebook photo when the profile is incomplete, or, when it is complete, loads the profile photo,
 * refreshes the showcase, registers the device token and checks for a premium purchase.
 * executeOperation starts each step, and a callback method ends it by storing its result in a
 * field and calling reportOperationSuccess or reportOperationFailure. isNextOperation reads those
 * same fields, so a stored result both feeds later steps and stops its own step from being chosen
 * again. The handler gets an Output on both success and failure.
 */
package com.alnovel.bangbang.transaction.cases;

import org.apache.http.HttpStatus;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.facebook.FacebookProfileInfo;
import com.alnovel.bangbang.gcm.GCMRegistrar;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.premium.PremiumPurchaseAPI;
import com.alnovel.bangbang.premium.PremiumPurchaseListener;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.AppVersionHandler;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.request.GetMyProfileRequest;
import com.alnovel.bangbang.rest.request.PostPaymentReceiptRequest;
import com.alnovel.bangbang.transaction.BaseChainedTransaction;
import com.alnovel.bangbang.transaction.Transaction;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageDownloadListener;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;

public class LoginTransaction
extends BaseChainedTransaction<LoginTransaction.OpId>
implements FacebookAPI.MeRequestHandler,
GetMyProfileRequest.Handler,
ShowcaseRefreshTransaction.Handler,
ImageDownloadListener,
ImageUpdateListener,
FacebookPhotoFetchTransaction.Handler,
DeviceTokenRegistrationTransaction.Handler,
PremiumPurchaseListener,
PostPaymentReceiptRequest.Handler {

	public interface Handler {

		public void onLoginTransactionFinished(LoginTransaction transaction, Output output);
	}

	/**
	 * Reads the transaction's fields when a getter is called rather than copying them, so after a
	 * failure the getters return null for every step that had not finished.
	 */
	public class Output {

		public RESTCredentials getCredentials() {
			return LoginTransaction.this.credentials;
		}

		public FacebookProfileInfo getFacebookProfileInfo() {
			return LoginTransaction.this.facebookProfileInfo;
		}

		public Profile getUserProfile() {
			return LoginTransaction.this.userProfile;
		}

		public FacebookPhotoFetchTransaction.Output getFacebookPhotoFetchOutput() {
			return LoginTransaction.this.facebookPhotoFetchOutput;
		}

		public ImageID getProfileImageID() {
			return LoginTransaction.this.profileImageID;
		}

		public ShowcaseRefreshTransaction.Output getShowcaseRefreshOutput() {
			return LoginTransaction.this.showcaseRefreshOutput;
		}

		public String getGcmRegistrationID() {
			return LoginTransaction.this.gcmRegistrationID;
		}
	}

	/**
	 * Declaration order is execution order, since getOperationOrder returns values(); the steps
	 * after OP_PROFILE_ME depend on userProfile being set, so moving a constant changes what a
	 * step can read.
	 */
	protected enum OpId {
		
		OP_FACEBOOK_ME,
		OP_PROFILE_ME,
		OP_FACEBOOK_PHOTO,
		OP_PROFILE_PHOTO,
		OP_ROULETTE_REFRESH,
		OP_DEVICE_TOKEN_REGISTRATION,
        OP_PREMIUM_CHECK
	}

	private final AppVersionHandler appVersionHandler;
	private final Handler handler;
	private final ImageProvider imageProvider;
	private final FacebookAPI facebookAPI;
	private final GCMRegistrar gcmRegistrar;
    private final PremiumPurchaseAPI premiumPurchaseAPI;

	private RESTCredentials credentials;
	private FacebookProfileInfo facebookProfileInfo;
	private Profile userProfile;
	private FacebookPhotoFetchTransaction.Output facebookPhotoFetchOutput;
	private ImageID profileImageID;
	private ShowcaseRefreshTransaction.Output showcaseRefreshOutput;
	private String gcmRegistrationID;
    /**
     * Set by both premium callbacks so OP_PREMIUM_CHECK is not chosen again, whether or not a
     * purchase was found.
     */
    private boolean premiumCheckDone;


	public LoginTransaction(RESTClient restClient, ImageProvider imageProvider, GCMRegistrar gcmRegistrar, FacebookAPI facebookAPI, PremiumPurchaseAPI premiumPurchaseAPI, Handler handler, AppVersionHandler appVersionHandler) {
		// No credentials exist yet; onMeRequestFinished builds them from the Facebook identity,
		// and later requests read them from the credentials field.
		super(restClient, null);

		this.imageProvider = imageProvider;
		this.gcmRegistrar = gcmRegistrar;
		this.facebookAPI = facebookAPI;
        this.premiumPurchaseAPI = premiumPurchaseAPI;
        this.handler = handler;
        this.appVersionHandler = appVersionHandler;
	}

	public Transaction start() {
		// Listeners are registered before the chain starts so the OP_PROFILE_PHOTO callbacks are
		// in place; onSuccess and onFailure both remove them.
		imageProvider.addImageDownloadListener(this);
		imageProvider.addImageUpdateListener(this);

		return super.start();
	}		
		
	@Override
	protected OpId[] getOperationOrder() {
		return OpId.values();
	}

	@Override
	protected boolean isNextOperation(OpId operationId) {
        // Each case stays true until its callback stores a result; every case after OP_PROFILE_ME
        // dereferences userProfile, so it relies on that step having succeeded first.
        switch (operationId) {
        case OP_FACEBOOK_ME:
            return facebookProfileInfo == null;

        case OP_PROFILE_ME:
            return userProfile == null;

        case OP_FACEBOOK_PHOTO:
            // Only for incomplete profiles: a date of birth of 0 sends login to the Facebook photo
            // fetch and skips the four steps below, which each require the opposite.
            return !userProfileHasRequiredData() &&
                facebookPhotoFetchOutput == null;

        case OP_PROFILE_PHOTO:
            // Also skipped when the profile has no photo URL.
            return userProfileHasRequiredData() &&
                userProfileHasPhotoURL() &&
                profileImageID == null;

        case OP_ROULETTE_REFRESH:
            return userProfileHasRequiredData() &&
                showcaseRefreshOutput == null;

        case OP_DEVICE_TOKEN_REGISTRATION:
            return userProfileHasRequiredData() &&
                gcmRegistrationID == null;

        case OP_PREMIUM_CHECK:
            // Users already marked premium skip the purchase check.
            return userProfileHasRequiredData() && !userProfile.isPremiumUser() && !premiumCheckDone;
        }

		return false;
	}

	@Override
	protected void executeOperation(OpId operationId) {
        switch (operationId) {
        case OP_FACEBOOK_ME:
            facebookAPI.executeMeRequest(this);
            break;

        case OP_PROFILE_ME:
            restClient.sendRESTRequest(createGetMyProfileRequest(), this);
            break;

        case OP_FACEBOOK_PHOTO:
            createFacebookPhotoFetchTransaction().start();
            break;

        case OP_PROFILE_PHOTO: {
            // The id is stored before prepareImage so the image callbacks can match it and so
            // isNextOperation stops selecting this step.
            profileImageID =
                new ImageID(
                        Images.TYPE_PROFILE_PHOTO,
                        userProfile.getPhotoURL()
                );

            imageProvider.prepareImage(true, profileImageID);

            break;
        }

        case OP_ROULETTE_REFRESH:
            createShowcaseRefreshTransaction().start();
            break;

        case OP_DEVICE_TOKEN_REGISTRATION:
            createDeviceTokenRegistrationTransaction().start();
            break;

        case OP_PREMIUM_CHECK:
            premiumPurchaseAPI.startPurchaseCheckFlow(this);
            break;
        }
	}
		
	@Override
	protected void onSuccess() {
		imageProvider.removeImageDownloadListener(this);
		imageProvider.removeImageUpdateListener(this);

		handler.onLoginTransactionFinished(this, new Output());
	}

	@Override
	protected void onFailure() {
		imageProvider.removeImageDownloadListener(this);
		imageProvider.removeImageUpdateListener(this);

		handler.onLoginTransactionFinished(this, new Output());
	}

	@Override
	public void onMeRequestFinished(FacebookProfileInfo info) {
		// The assignment inside the condition sets credentials as a side effect; a null info,
		// Facebook id or access token fails the step with 400 and leaves facebookProfileInfo null.
		if (info == null || (credentials = createCredentials(info)) == null) {
			reportOperationFailure(
				HttpStatus.SC_BAD_REQUEST
			);
			return;
		}

		this.facebookProfileInfo = info;
		reportOperationSuccess();
	}

	@Override
	public void onGetMyProfileResponseReceived(
		GetMyProfileRequest request, int statusCode, Profile myProfile, Integer appVersionCodeMin) {
        
        Log.i("App min versionCode", ""+appVersionCodeMin);
        // A server minimum above the installed version, for example installed 10 against minimum
        // 12, passes control to appVersionHandler and returns without reporting success or failure
        // for this step.
        if(appVersionCodeMin!=null)
        {
            if(appVersionHandler.getCurrentVersionCode() < appVersionCodeMin)
            {
                appVersionHandler.onExpiredAppVersionError(this);               
                return;
            }
        }

		if (statusCode == HttpStatus.SC_OK) {
			this.userProfile = myProfile;
			reportOperationSuccess();
		}
		else {
			reportOperationFailure(statusCode);
		}
	}

	@Override
    public void onPostPaymentReceiptResponseReceived(
            PostPaymentReceiptRequest request,
            int statusCode) {
        // Only a 200 marks the user premium, but success is reported for any status, so a failed
        // receipt post does not fail the login.
        if (statusCode == HttpStatus.SC_OK) {
            userProfile.markAsPremiumUser();
        }

        reportOperationSuccess();
    }

	@Override
	public void onShowcaseRefreshTransactionFinished(
		ShowcaseRefreshTransaction transaction,
		ShowcaseRefreshTransaction.Output output) {
		
		if (transaction.isSuccessful()) {
			this.showcaseRefreshOutput = output;
			reportOperationSuccess();
		}
		else {
			reportOperationFailure(transaction.getStatusCode());
		}
	}

	@Override
	public void onFacebookProfilePhotoFetchTransactionFinished(
		FacebookPhotoFetchTransaction transaction,
		FacebookPhotoFetchTransaction.Output output) {
		
		if (transaction.isSuccessful()) {
			this.facebookPhotoFetchOutput = output;
			reportOperationSuccess();
		}
		else {
			reportOperationFailure(transaction.getStatusCode());
		}
	}

	@Override
	public void onDeviceTokenRegistrationTransactionFinished(
		DeviceTokenRegistrationTransaction transaction,
		DeviceTokenRegistrationTransaction.Output output) {
		
		if (transaction.isSuccessful()) {
			this.gcmRegistrationID = output.getGcmRegistrationId();
			reportOperationSuccess();
		}
		else {
			reportOperationFailure(transaction.getStatusCode());
		}
	}

    @Override
    public void onPremiumPurchaseSuccess(String orderID, String receiptData) {
        // The flag is set before the receipt post so the premium check is not picked again; the
        // step completes in onPostPaymentReceiptResponseReceived.
        premiumCheckDone = true;

        restClient.sendRESTRequest(
            new PostPaymentReceiptRequest(
                    credentials,
                    orderID,
                    receiptData
            ),
            this
        );
    }

    @Override
    public void onPremiumPurchaseFailure() {
        // There is no purchase to record; the step still succeeds so login continues.
        premiumCheckDone = true;
        reportOperationSuccess();
    }

	@Override
	public void onImageDownloadFailed(ImageID imageID) {
		// Events for other image ids are ignored; a failed download of the requested profile photo
		// fails the login with 400.
		if (imageID.equals(profileImageID)) {
			reportOperationFailure(HttpStatus.SC_BAD_REQUEST);
		}
	}

	@Override
	public void onImageAvailable(ImageID imageID, BitmapDrawable bitmapImage) {
		if (imageID.equals(profileImageID)) {
			reportOperationSuccess();
		}
	}
	
	@Override
	public void onImageDiscarded(ImageID imageID) {
	}
	
	/**
	 * Protected factories let subclasses substitute the sub-transactions; each one receives this
	 * object as its handler, so its result comes back through the callbacks above.
	 */
	protected FacebookPhotoFetchTransaction createFacebookPhotoFetchTransaction() {
		return new FacebookPhotoFetchTransaction(
			restClient,
			facebookAPI,
			imageProvider,
			this
		);
	}

	/**
	 * Uses the credentials built in onMeRequestFinished, so it is only valid after OP_FACEBOOK_ME
	 * succeeded.
	 */
	protected ShowcaseRefreshTransaction createShowcaseRefreshTransaction() {
		return new ShowcaseRefreshTransaction(
			restClient,
			credentials,
			imageProvider,
			this
		);
	}

	protected DeviceTokenRegistrationTransaction createDeviceTokenRegistrationTransaction() {
		return new DeviceTokenRegistrationTransaction(
			restClient,
			credentials,
			gcmRegistrar,
			this
		);
	}

	protected GetMyProfileRequest createGetMyProfileRequest() {
		return new GetMyProfileRequest(credentials);
	}
	
	/**
	 * Pairs the Facebook user id, used as the username, with the Facebook access token; returns
	 * null if either is missing so the caller fails the step.
	 */
	private RESTCredentials createCredentials(FacebookProfileInfo facebookInfo) {
		String username = facebookInfo.getId();
		String accessToken = facebookAPI.getAccessToken();
		
		if (username == null || accessToken == null) {
			return null;
		}
		
		return new RESTCredentials(username, accessToken);
	}
	
	private boolean userProfileHasRequiredData() {
		// A date of birth of 0 counts as missing and marks the profile as incomplete.
		return userProfile.getDateOfBirth() != 0;
	}
	
	private boolean userProfileHasPhotoURL() {
		return userProfile.getPhotoURL() != null;
	}

}
