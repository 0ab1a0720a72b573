/*
 * Base for the app's activities that implements the shared UI contract. It hooks every
 * setContentView variant so a one-time layout callback fires, and it manages a single progress
 * dialog paired with a screen wake lock. It shows error, message and decision dialogs through the
 * support fragment manager. Dialog callbacks clear the progress dialog reference, release the wake
 * lock and forward events to the activity's BaseUIControl. Ads are reported as disabled, so any ad
 * view is hidden and the ad lifecycle helpers skip it.
 */
package com.alnovel.bangbang.context;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alnovel.bangbang.R;
import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.control.BaseUI;
import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.dialog.DecisionDialog;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.dialog.ErrorDialog;
import com.alnovel.bangbang.dialog.ErrorDialogVariant;
import com.alnovel.bangbang.dialog.MessageDialog;
import com.alnovel.bangbang.dialog.MessageDialogVariant;
import com.alnovel.bangbang.dialog.ProgressDialog;
import com.alnovel.bangbang.dialog.ProgressDialogStyle;
import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.handshake.HandshakeRole;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.uicontrol.activity.ControllableFragmentActivity;

/**
 * Abstract activity class, containing all common behaviour (mostly in a way of {@link #onLayoutFinished()}.
 */
public abstract class BaseActivity extends ControllableFragmentActivity implements BaseUI {
	
	private static final String ASYNCOP_WAKE_LOCK_TAG 	= "asyncOpWakeLock";
	private static final String PROGRESS_DIALOG_ID 		= "progressDialog";
	private static final String MESSAGE_DIALOG_ID 		= "messageDialog";
	private static final String ERROR_DIALOG_ID			= "errorDialog";
	private static final String DECISION_DIALOG_ID		= "decisionDialog";
	
	/**
	 * Non-null only while a progress dialog shown by this activity is treated as open; it also
	 * stops a second progress dialog and a second wake lock acquisition.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Created in onCreate and never reassigned, which acquireWakeLock and releaseWakeLock rely on
	 * because they dereference it without a null check.
	 */
	private PowerManager.WakeLock wakeLock;
	
	/**
	 * Set after the first global layout, so onLayoutFinished runs once even though the listener
	 * keeps firing on later layouts.
	 */
	private boolean layoutFinished;
	/**
	 * Keeps repeated setContentView calls from attaching more than one layout listener.
	 */
	private boolean globalLayoutObserverRegistered;
	/**
	 * Null when the layout has no general_adView; every ad helper checks for that.
	 */
	private AdView adView;
	/**
	 * Set when a VERSION_TOO_OLD error dialog is requested and cleared only when that variant is
	 * reported cancelled, which suppresses repeats in between.
	 */
	private boolean isVersionDialogShown = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applies the slide-in-from-right and slide-out-to-left animation to the transition into
		// this activity.
		overrideTransitionAnimation();
		wakeLock = createWakeLock();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The lookup happens after onCreate, once the subclass has set its content view;
		// areAdsEnabled always returns false, so an existing ad view is hidden here and tryLoadAd
		// then finds it GONE and loads nothing.
		adView = (AdView)findViewById(R.id.general_adView);
		if (!areAdsEnabled() && adView != null)
			adView.setVisibility(View.GONE);
		
		tryLoadAd();
	}
	
	/**
	 * Checks whether ads are explicitly disabled for an activity.
	 * @return <code>true</code> if they are.
	 */
	protected boolean areAdsExplicitlyDisabled() {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the view again on every resume; with the view GONE, tryResumeAd returns without
		// resuming.
		if (!areAdsEnabled() && adView != null)
			adView.setVisibility(View.GONE);
		
		tryResumeAd();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		tryPauseAd();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tryDestroyAd();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Each variant calls the base implementation first so the content view exists, then
		// attaches the one-time layout listener.
		super.setContentView(layoutResID);
		tryRegisterGlobalLayoutListener();
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		tryRegisterGlobalLayoutListener();
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		tryRegisterGlobalLayoutListener();
	}

	@Override
	public void finishAndOpenPlayMarket() {
		// The activity finishes before the store opens. The market: URI is tried first, and if no
		// installed app handles it, startActivity throws ActivityNotFoundException and the web
		// store URL with the same package id is opened instead.
		finish();
		final String appPackageName = getPackageName();
		try {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
		    startActivity(new Intent(Intent.ACTION_VIEW, 
		    		Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}
	
	@Override
	public void launchHandshakeRecipientUI(ChatInvitation chatInvitation, Profile partyProfile) {
		// Starts the handshake screen in the recipient role, passing this activity's own launch
		// intent, the other party's profile and the invitation id, so chatInvitation must be
		// non-null.
		HandshakeActivity.startWithParams(getIntent(), this, HandshakeRole.RECIPIENT, partyProfile, 
				chatInvitation.getChatInvitationID(), false);
	}
	
	/**
	 * Gets current application package version code.
	 * @return Version code.
	 */
	@Override
	public Integer getCurrentVersionCode() {
		// Stays null if the package manager does not find the app's own package, so callers must
		// handle a null result; the package info is fetched twice, once for the log line and once
		// for the value.
		Integer versionCode = null;
		try {
			Log.i("App versionCode", "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionCode;
	}
	
	/**
	 * Callback called whenever activity layout is finished and visible on screen.
	 * In fact, provides the first possible opportunity to interact with layout's elements.
	 */
	protected void onLayoutFinished() {}
	
	/**
	 * Shows progress dialog, if isn't already shown. If shown, the call is ignored (i.e. progress dialog will not
	 * appear ever again, unless dismissed.) Either one of dismiss/cancel methods should be called in callbacks to prevent 
	 * that situation.
	 * @param progressDialogStyle Style of dialog to be shown.
	 * @param cancelable Whether progress dialog should be cancelable.
	 */
	@Override
	public void showProgressDialog(ProgressDialogStyle progressDialogStyle, boolean cancelable) {
		// The wake lock is acquired only when a new dialog is created; it is released in the
		// dismissed and cancelled callbacks, not by this class's dismiss or cancel methods.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.newInstance(progressDialogStyle, cancelable);
			progressDialog.show(getSupportFragmentManager(), PROGRESS_DIALOG_ID);
			acquireWakeLock();
		}
	}
	
	@Override
	public void showProgressDialog(ProgressDialogStyle progressDialogStyle) {
		// The overloads default first to a non-cancelable dialog and then to
		// ProgressDialogStyle.DEFAULT.
		showProgressDialog(progressDialogStyle, false);
	}
	
	@Override
	public void showProgressDialog() {
		showProgressDialog(ProgressDialogStyle.DEFAULT);
	}
	
	@Override
	public void dismissProgressDialog() {
		// Clears the reference at once so a following showProgressDialog can create a new dialog;
		// the wake lock stays held until onProgressDialogDismissed or onProgressDialogCancelled
		// runs.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void cancelProgressDialog() {
		// Works only while the fragment has a live Dialog; if getDialog returns null, nothing
		// happens and the reference stays set, so later showProgressDialog calls are still
		// ignored.
		if (progressDialog != null && progressDialog.getDialog() != null) {
			progressDialog.getDialog().cancel();
			progressDialog = null;
		}
	}
	
	@Override
	public void showErrorDialog(ErrorDialogVariant variant) {
		//the version-too-old dialog is shown only once, until it is cancelled
		if(((variant == ErrorDialogVariant.VERSION_TOO_OLD) && !isVersionDialogShown) ||
				variant != ErrorDialogVariant.VERSION_TOO_OLD){
	
			// The first VERSION_TOO_OLD request shows a dialog and sets the flag. A second request
			// before cancellation shows nothing, and every other variant is shown on each call.
			ErrorDialog errorDialog = ErrorDialog.newInstance(variant);
			errorDialog.show(getSupportFragmentManager(), ERROR_DIALOG_ID);
		}	
		//if the dialog was shown, now it should not be shown again
		if(variant == ErrorDialogVariant.VERSION_TOO_OLD)
			isVersionDialogShown = true;
	}
	
	@Override
	public void showErrorDialog(int httpStatus) {
		// Only StatusCode.NETWORK_ERROR gets its own variant; any other value, for example 500 or
		// 404, becomes GENERIC_ERROR.
		if (httpStatus == StatusCode.NETWORK_ERROR) 
			showErrorDialog(ErrorDialogVariant.NETWORK_ERROR);
		else 
			showErrorDialog(ErrorDialogVariant.GENERIC_ERROR);
	}
	
	@Override
	public void showMessageDialog(MessageDialogVariant messageDialogVariant) {
		// Message and decision dialogs have no guard, so each call adds a new dialog fragment
		// under the same tag.
		MessageDialog messageDialog = MessageDialog.newInstance(messageDialogVariant);
		messageDialog.show(getSupportFragmentManager(), MESSAGE_DIALOG_ID);
	}
	
	@Override
	public void showDecisionDialog(DecisionDialogVariant decisionDialogVariant) {
		DecisionDialog decisionDialog = DecisionDialog.newInstance(decisionDialogVariant);
		decisionDialog.show(getSupportFragmentManager(), DECISION_DIALOG_ID);
	}
	
	@Override
	public void onProgressDialogCancelled() {
		// The reference is cleared before the controller is notified, so a showProgressDialog call
		// made from the controller's callback creates a new dialog instead of being ignored.
		progressDialog = null;
		releaseWakeLock();
		baseUIControl().onProgressDialogCancelled();
	}
	
	@Override
	public void onProgressDialogDismissed() {
		// Unlike cancellation, dismissal is not forwarded to the controller.
		progressDialog = null;
		releaseWakeLock();
	}

	@Override
	public void onErrorDialogCancelled(ErrorDialogVariant variant) {
		//once the dialog was closed, it may be shown again
		if(variant == ErrorDialogVariant.VERSION_TOO_OLD)
			isVersionDialogShown = false;
		baseUIControl().onErrorDialogCancelled(variant);
	}
	
	@Override
	public void onMessageDialogCancelled(MessageDialogVariant messageDialogVariant) {
		baseUIControl().onMessageDialogCancelled(messageDialogVariant);
	}
	
	private PowerManager.WakeLock createWakeLock() {
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while the lock is held;
		// ON_AFTER_RELEASE resets the user activity timer on release, so the screen stays on a
		// little longer.
		return ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, ASYNCOP_WAKE_LOCK_TAG);
	}
	
	private void overrideTransitionAnimation() {
		overridePendingTransition(R.anim.activity_slidein_right, R.anim.activity_slideout_left);
	}
	
	private boolean areAdsEnabled() {
		return false;
	}
	
	private void tryLoadAd() {
		// Each ad helper skips a missing or GONE view, so no ad call is made on a hidden view.
		if (adView != null && adView.getVisibility() != View.GONE) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}
	
	private void tryResumeAd() {
		if (adView != null && adView.getVisibility() != View.GONE) {
			adView.resume();
		}
	}
	
	private void tryPauseAd() {
		if (adView != null && adView.getVisibility() != View.GONE) {
			adView.pause();
		}
	}
	
	private void tryDestroyAd() {
		if (adView != null && adView.getVisibility() != View.GONE) {
			adView.destroy();
		}
	}
	
	private void acquireWakeLock() {
		// The isHeld checks keep acquire and release paired, so repeated calls neither stack the
		// lock nor release an unheld one.
		if (!wakeLock.isHeld())
			wakeLock.acquire();
	}
	
	private void releaseWakeLock() {
		if (wakeLock.isHeld())
			wakeLock.release();
	}
	
	private BaseUIControl baseUIControl() {
		// Casts the controller supplied by ControllableFragmentActivity; a controller of any other
		// type fails here with a ClassCastException.
		return (BaseUIControl)uiControl();
	}
	
	private void tryRegisterGlobalLayoutListener() {
		if (!globalLayoutObserverRegistered) {
			// The listener stays attached for the activity's lifetime and fires on every global
			// layout pass, but layoutFinished limits the callback to the first pass.
			ViewTreeObserver vto = findViewById(android.R.id.content).getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (!layoutFinished) {
						onLayoutFinished();
						layoutFinished = true;
					}
				}
			});
			globalLayoutObserverRegistered = true;
		}
	}
	
}
