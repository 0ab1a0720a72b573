package com.alnovel.bangbang.splashscreen;

import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.dialog.ErrorDialogVariant;
import com.alnovel.bangbang.dialog.ProgressDialogStyle;
import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.gcm.GCMRegistrar;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.login.BaseLoginControl;
import com.alnovel.bangbang.premium.PremiumPurchaseAPI;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.transaction.cases.LoginTransaction;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.provider.ImageProvider;

/**
 * Starts the login as soon as the control is created and routes its outcome. Success opens the
 * next UI, no connectivity offers a retry, and 403 opens account restore. Any other failure clears
 * the Facebook session and shows an error that relaunches the app.
 */
public class SplashScreenControl 
		extends BaseLoginControl implements LoginTransaction.Handler {
	private SplashScreenUI ui;
	
    private RESTClient restClient;
	private ImageProvider imageProvider;
	private GCMRegistrar gcmRegistrar;
	private FacebookAPI facebookAPI;
	
	/**
	 * Whether a retry or error dialog is showing and waiting for
	 * the user's decision.
	 */
	private boolean waitingForDialogAction;
	
	
	public SplashScreenControl(SplashScreenUI ui,
		RESTClient restClient,
		UserDataStorage userDataStorage,
		ImageProvider imageProvider,
		GCMRegistrar gcmRegistrar,
		FacebookAPI facebookAPI,
		PushMessageSupplier pushMessageSupplier,
		AppLifecycleTracker appLifecycleTracker,
		PremiumPurchaseAPI premiumPurchaseAPI) {
		super(ui, userDataStorage, pushMessageSupplier, appLifecycleTracker,
				premiumPurchaseAPI);
		
		this.ui = ui;
    	this.restClient = restClient;
		this.facebookAPI = facebookAPI;
		this.gcmRegistrar = gcmRegistrar;
		this.imageProvider = imageProvider;
    	
    	waitingForDialogAction = false;
	}

	
	/**
	 * Pausing already dismisses the progress dialog and exits the app in onControlPause.
	 */
	@Override
	protected boolean isCancellingProgressDialogOnPause() {
		return false;
	}
	
	
	@Override
	protected boolean isAcceptingChatInvitations() {
		return false;
	}
	

	@Override
	public void onControlCreate() {
		super.onControlCreate();
		startLoading();
	}
	
	
	/**
	 * Exit the app when paused, even while the progress or a dialog is showing.
	 */
	@Override
	public void onControlPause() {
		// The running login is aborted first so it does not outlive the exiting screen.
		tryAbortCurrentAsyncOperation();
		ui.dismissProgressDialog();
		ui.finishAndExitApp();
	}
	
	
	/**
	 * Exit the app when the user cancels the progress.
	 */
	@Override
	public void onProgressDialogCancelled() {
		super.onProgressDialogCancelled();
		ui.finishAndExitApp();
	}
	
	
	public void onCancelledRetryDecision() {
		waitingForDialogAction = false;
		ui.finishAndExitApp();
	}
	
	
	public void onConfirmedRetryDecision() {
		waitingForDialogAction = false;
		// A retry starts a fresh transaction that replaces currentAsyncOperation, so only its
		// result is acted on.
		startLoading();
	}
	

	@Override
	public void onErrorDialogCancelled(ErrorDialogVariant variant) {
		super.onErrorDialogCancelled(variant);
		waitingForDialogAction = false;
		ui.finishAndRelaunchApp();
	}
	
	
	@Override
	public void onLoginTransactionFinished(LoginTransaction transaction,
			LoginTransaction.Output output) {
		// False for stale transactions, such as one aborted on pause or replaced by a retry.
		boolean isCurrent = tryHandleAsyncOperationFinish(transaction, true);
		
		//only react to the current transaction
		if (isCurrent) {
			if (transaction.isSuccessful()) {
				finishAndRunAppropriateUI(output);
			} else if (transaction.getStatusCode() == StatusCode.NETWORK_ERROR) {
				//no connectivity: let the user decide whether to retry
				ui.showDecisionDialog(DecisionDialogVariant.SPLASH_RETRY);
				
				waitingForDialogAction = true;
			} else if (transaction.getStatusCode() == StatusCode.FORBIDDEN) {
				// Credentials from the failed login are handed to account restore.
				finishAndRunAccountRestoreUI(output.getCredentials());
			} else {
				//clear the Facebook session in case a session already exists
				//but our backend does not accept it - to force the Facebook
				//log in screen to be displayed the next time
				facebookAPI.clearSession();
				
				ui.showErrorDialog(ErrorDialogVariant.SPLASH_LOGIN_ERROR);
				
				waitingForDialogAction = true;
			}
		}
	}
    
	
    //start local transactions
    
    private void startLoading() {
    	// The transaction is stored before the progress dialog appears, so a cancel or pause can
    	// abort it.
    	currentAsyncOperation = createLoginTransaction(
    		restClient,
    		imageProvider, 
    		gcmRegistrar,
    		facebookAPI,
    		this).start();
		
		ui.showProgressDialog(ProgressDialogStyle.TRANSPARENT, true);
		// The spinner restarts on every attempt, including retries.
		ui.restartSpinnerAnimation();
    }
}
