/*
 * Robolectric tests of the error paths and rules around the account flows. They cover what the
 * login, splash, restore and registration screens do when there is no account or the server is
 * down, and when a selfie is skipped. They also check how editing starts from the stored profile
 * and how a recorded purchase is handled. They reuse AppDriver and the toPhotoPreview helper from
 * AccountJobsTest, and stop and start the server between clicks so each step meets a known state.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AccountJobsTest.toPhotoPreview;
import static com.alnovel.bangbang.AppDriver.awaitDialogTitle;
import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static com.alnovel.bangbang.AppDriver.press;
import static com.alnovel.bangbang.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.accountrestore.AccountRestoreActivity;
import com.alnovel.bangbang.billing.IabHelper;
import com.alnovel.bangbang.boostprofile.BoostProfileActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.login.LoginActivity;
import com.alnovel.bangbang.profile.ProfileActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.bangbang.selfiemaker.SelfieMakerActivity;
import com.alnovel.bangbang.userdetails.UserDetailsActivity;
import com.facebook.FacebookAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import replacement.server.ApiServer;

/** Rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	/** No Facebook account on the device: nothing happens; with the server down: network error, session cleared; later it logs in. */
	@Test
	public void loginScreenFailures() {
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(31));
		// Nobody is signed in at launch, so startup routes to the login screen.
		Activity login = AppDriver.follow(AppDriver.launchStartup());
		login.findViewById(R.id.login_loginImageButton).performClick();
		// A null next activity is how the test checks that the click started nothing.
		assertNull(AppDriver.next(1000));
		FacebookAccounts.signIn(me.account.id);
		ApiServer.stop();
		login.findViewById(R.id.login_loginImageButton).performClick();
		assertEquals("Network error", awaitDialogTitle(login, "errorDialog"));
		assertFalse(Beans.getFacebookAPI(login).isUserLoggedIn());
		press(login, "errorDialog", R.id.dialog_cancelButton);
		// Back up before the third click, which is expected to reach the roulette.
		ApiServer.start();
		login.findViewById(R.id.login_loginImageButton).performClick();
		assertEquals(RouletteActivity.class, AppDriver.next(15000).getClass());
	}

	/** Declining the retry exits; a login the server refuses shows the login error, and its button relaunches to the login screen. */
	@Test
	public void splashFailures() {
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(31));
		// Signed in before the server stops, so the launch reaches the splash and its automatic
		// login fails.
		FacebookAccounts.signIn(me.account.id);
		ApiServer.stop();
		AppDriver.launchStartup();
		Activity splash = AppDriver.next(0);
		awaitDialogTitle(splash, "decisionDialog");
		press(splash, "decisionDialog", R.id.dialog_cancelButton);
		assertTrue(splash.isFinishing());
		ApiServer.start();
		// Launched while still signed in, so StartupActivity routes to the splash before the token
		// is revoked below.
		AppDriver.launchStartup();
		// the token the device holds is revoked: the server answers 401
		FacebookAccounts.register(me.account.id, "Adam", null, "Novak", me.account.pictureUrl);
		splash = AppDriver.next(0);
		assertEquals("Login failed", awaitDialogTitle(splash, "errorDialog"));
		press(splash, "errorDialog", R.id.dialog_cancelButton);
		// follow is needed because the relaunch passes through StartupActivity first.
		assertEquals(LoginActivity.class, AppDriver.follow(AppDriver.next(1000)).getClass());
	}

	/** A restore that does not reach the server shows an error and stays; back leaves and clears the Facebook session. */
	@Test
	public void restoreFailures() {
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(31));
		ApiServer.deactivate(me.account.id);
		FacebookAccounts.signIn(me.account.id);
		// Here follow goes straight from startup to the restore screen.
		Activity restore = AppDriver.follow(AppDriver.launchStartup());
		assertEquals(AccountRestoreActivity.class, restore.getClass());
		// Stopped only once the restore screen is up, so only the restore call fails.
		ApiServer.stop();
		restore.findViewById(R.id.accountrestore_okButton).performClick();
		assertEquals("Network error", awaitDialogTitle(restore, "errorDialog"));
		// The error dialog does not finish the screen; only back does.
		assertFalse(restore.isFinishing());
		restore.onBackPressed();
		assertTrue(restore.isFinishing());
		assertFalse(Beans.getFacebookAPI(restore).isUserLoggedIn());
	}

	/** With the server down, confirming the photo and then the details shows a network error and keeps the screen. */
	@Test
	public void registrationStepsWithServerDown() {
		// The server stops after the preview is reached, so only the confirm calls fail.
		Activity preview = toPhotoPreview(AppDriver.account("Anna", "Nowak"));
		ApiServer.stop();
		preview.findViewById(R.id.photopreview_confirmButton).performClick();
		assertEquals("Network error", awaitDialogTitle(preview, "errorDialog"));
		press(preview, "errorDialog", R.id.dialog_cancelButton);
		// Cancelling the error starts no new activity.
		assertNull(AppDriver.next(0));
		ApiServer.start();
		preview.findViewById(R.id.photopreview_confirmButton).performClick();
		Activity details = AppDriver.next(15000);
		// Progress 5 is age 21, by the same offset of 16 the job tests use. With both fields set,
		// confirm is enabled.
		details.findViewById(R.id.userdetails_gender_male).performClick();
		((SeekBar) details.findViewById(R.id.userdetails_ageSeekBar)).setProgress(5);
		// Stopped after the details are filled in, so only their upload fails.
		ApiServer.stop();
		details.findViewById(R.id.userdetails_confirmButton).performClick();
		assertEquals("Network error", awaitDialogTitle(details, "errorDialog"));
		// The details screen stays open for another try.
		assertFalse(details.isFinishing());
	}

	/** A silhouette's confirm stays disabled when the selfie maker is left without a picture. */
	@Test
	public void silhouetteWithoutSelfieCannotConfirm() {
		FacebookAccounts.Account anna = AppDriver.account("Anna", "Nowak");
		anna.silhouette = true;
		Activity preview = toPhotoPreview(anna);
		preview.findViewById(R.id.photopreview_selfieButton).performClick();
		Activity selfie = AppDriver.next(0);
		assertEquals(SelfieMakerActivity.class, selfie.getClass());
		// Leaves the selfie maker without taking a picture, so no image comes back.
		selfie.findViewById(R.id.selfiemaker_backButton).performClick();
		AppDriver.returnResult(selfie, preview);
		assertFalse(preview.findViewById(R.id.photopreview_confirmButton).isEnabled());
	}

	/** Editing starts from the profile's gender and age (over 40 shows "40+"), so confirm is enabled at once. */
	@Test
	public void editDetailsStartFromTheProfile() {
		// An age of 56 tests the capped display rather than a plain number.
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(56));
		Activity roulette = AppDriver.startSignedIn(me);
		// Opened directly with the roulette's extras, which carry the stored profile.
		Activity profile = AppDriver.launch(ProfileActivity.class, new Intent(roulette, ProfileActivity.class).putExtras(roulette.getIntent()));
		assertEquals("40+", text(profile, R.id.profile_ageTextView));
		profile.findViewById(R.id.profile_editDetailsButton).performClick();
		Activity details = AppDriver.next(0);
		assertEquals(UserDetailsActivity.class, details.getClass());
		assertTrue(((RadioButton) details.findViewById(R.id.userdetails_gender_male)).isChecked());
		assertEquals("40+", text(details, R.id.userdetails_ageTextView));
		assertTrue(details.findViewById(R.id.userdetails_confirmButton).isEnabled());
	}

	/** With a purchase the billing service recorded, the login's check finds it but the server cannot verify the receipt: non-premium; buying again switches the boost screen to premium. */
	@Test
	public void recordedPurchase() {
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(31));
		IabHelper.recordPurchaseForTest("com.bangbangapp.subs.montly");
		Activity roulette = AppDriver.startSignedIn(me);
		assertFalse(Beans.getUserDataStorage(roulette).isPremiumUser());
		Activity boost = AppDriver.launch(BoostProfileActivity.class, new Intent(roulette, BoostProfileActivity.class).putExtras(roulette.getIntent()));
		boost.findViewById(R.id.boostprofile_buyButton).performClick();
		// Waits on the switcher itself instead of idling for a fixed time.
		AppDriver.idleUntil(() -> ((ViewSwitcher) boost.findViewById(R.id.boostprofile_viewSwitcher)).getDisplayedChild() == 1);
		// Premium is then recorded in the user data storage as well, not only shown on screen.
		assertTrue(Beans.getUserDataStorage(boost).isPremiumUser());
	}

}
