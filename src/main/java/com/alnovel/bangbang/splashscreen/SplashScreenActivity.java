/*
 * Android screen shown while the app logs in. setUpView builds a spinner image, and setUpControl
 * creates a SplashScreenControl from Beans-supplied services and a DefaultPremiumPurchaseAPI; that
 * control then drives this class through the SplashScreenUI callbacks. Each navigation callback
 * forwards the launching intent's extras to the next activity and then finishes this one. onStart,
 * onDestroy and onActivityResult hand off to premiumPurchaseAPI, which is assigned only in
 * setUpControl.
 */
package com.alnovel.bangbang.splashscreen;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.accountrestore.AccountRestoreActivity;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.dialog.DecisionDialogListener;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.facebook.FacebookProfileInfo;
import com.alnovel.bangbang.photopreview.PhotoPreviewActivity;
import com.alnovel.bangbang.premium.DefaultPremiumPurchaseAPI;
import com.alnovel.bangbang.premium.PremiumPurchaseAPI;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.bangbang.startup.StartupActivity;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.uicontrol.StatefulUIControl;

import java.util.ArrayList;

public class SplashScreenActivity extends BaseActivity
		implements SplashScreenUI, DecisionDialogListener {
	private ImageView spinnerImageView;
	
	private SplashScreenControl control;
	private PremiumPurchaseAPI premiumPurchaseAPI;
	
    @Override
    public void restartSpinnerAnimation() {
        // The cast holds only while the layout gives the spinner an AnimationDrawable.
        final AnimationDrawable animation =
                (AnimationDrawable)spinnerImageView.getDrawable();
        
        //stop the animation before restarting it
        animation.stop();
        
        // AnimationDrawable.start does nothing while the animation is already running, so it is
        // stopped first. The start is then posted to the view's queue so it runs on a later pass
        // of the UI thread.
        spinnerImageView.post(new Runnable() {
			@Override
			public void run() {
                animation.start();
			}
        });
    }

	
    @Override
    public void finishAndLaunchRouletteUI(Profile userProfile,
    		ArrayList<Profile> showcaseProfiles) {
    	// Extras from the intent that opened the splash screen are carried over before the profile
    	// extras are added.
    	Intent intent = new Intent(this, RouletteActivity.class)
    	    .putExtras(getIntent());
    	intent.putExtra(IntentConstants.EXTRA_USER_PROFILE, userProfile);
    	intent.putExtra("EXTRA_SHOWCASE_PROFILES", showcaseProfiles);
		startActivity(intent);
		// Finishing keeps the splash screen out of the back stack, so back from the next screen
		// does not return here.
		finish();
    }
    
    
    @Override
    public void finishAndLaunchPhotoPreviewUI(Profile userProfile,
    		ImageID facebookPhotoImageID, boolean photoIsSilhouette,
    		FacebookProfileInfo facebookProfileInfo) {
    	PhotoPreviewActivity.startWithParams(getIntent(), this,
    			userProfile, facebookPhotoImageID, photoIsSilhouette,
    			facebookProfileInfo);    
    	finish();
    }
    
    
    @Override
    public void finishAndExitApp() {
    	// Only this activity finishes; SplashScreenControl calls this on pause, on a cancelled
    	// progress dialog and on a cancelled retry dialog.
    	finish();
    }
    
    
    @Override
    public void finishAndRelaunchApp() {
    	// SplashScreenControl calls this when the login error dialog is cancelled, so the startup
    	// flow runs again with the same extras.
    	startActivity(new Intent(this, StartupActivity.class)
    		.putExtras(getIntent()));
    	finish();
    }
    
    
    @Override
    public void finishAndLaunchAccountRestoreUI(RESTCredentials credentials) {
    	startActivity(new Intent(this, AccountRestoreActivity.class)
    		.putExtras(getIntent())
    		.putExtra("EXTRA_CREDENTIALS", credentials));
    	finish();
    }
    
    
    @Override
	public void onDecisionDialogDismissedWithCancellation(
			DecisionDialogVariant variant) {
    	// The variant is ignored; SplashScreenControl only shows SPLASH_RETRY, and cancelling it
    	// exits the app.
    	control.onCancelledRetryDecision();
    }


	@Override
	public void onDecisionDialogDismissedWithConfirmation(
			DecisionDialogVariant variant) {
    	// Confirming the retry dialog starts a new login transaction and shows the progress dialog
    	// again.
    	control.onConfirmedRetryDecision();
	}


	@Override
	protected void setUpView() {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.splashscreen_activity);
		spinnerImageView =
		        (ImageView)findViewById(R.id.splashscreen_spinnerImageView);
	}

	
	@Override
	protected StatefulUIControl setUpControl() {
		// Assigned before the control is built because the control takes it as a constructor
		// argument.
		premiumPurchaseAPI = new DefaultPremiumPurchaseAPI(this);
    	
		control = new SplashScreenControl(
    		this,
    		Beans.getRESTClient(this),
    		Beans.getUserDataStorage(this),
    		Beans.getImageProvider(this),
    		Beans.getGCMRegistrar(this),
    		Beans.getFacebookAPI(this),
    		Beans.getPushMessageSupplier(this),
    		Beans.getAppLifecycleTracker(this),
    		premiumPurchaseAPI);
		
		return control;
	}

	
	@Override
	protected void initializeUI() {
		//nothing to do here
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The purchase API gets first claim on each result; only results it does not handle reach
		// the base class.
		if (!premiumPurchaseAPI.handleActivityResult(
			requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		premiumPurchaseAPI.handleActivityStart();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		premiumPurchaseAPI.handleActivityDestroy();
	}
}
