/*
 * Robolectric tests that drive the app through whole account flows: logging in, automatic login
 * with a retry, restoring a deactivated account, registering with a Facebook or selfie photo,
 * entering and editing details, and a premium purchase. Each test sets up parties and Facebook
 * accounts, launches StartupActivity through AppDriver and presses the views a user would. It then
 * checks both the screens reached and what the server returns for the profile. AppDriver.reset
 * runs before every test so each case starts from a fresh state.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AppDriver.awaitDialogTitle;
import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static com.alnovel.bangbang.AppDriver.decode;
import static com.alnovel.bangbang.AppDriver.download;
import static com.alnovel.bangbang.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.accountrestore.AccountRestoreActivity;
import com.alnovel.bangbang.boostprofile.BoostProfileActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.photopreview.PhotoPreviewActivity;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.profile.ProfileActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.bangbang.selfiemaker.SelfieMakerActivity;
import com.alnovel.bangbang.splashscreen.SplashScreenActivity;
import com.alnovel.bangbang.startup.StartupActivity;
import com.alnovel.bangbang.userdetails.UserDetailsActivity;
import com.facebook.FacebookAccounts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import replacement.server.ApiServer;

/** The account jobs, each run from the app's start against the server replacement and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void logInWithFacebook() {
		// Registered first so that the showcase checked below has another profile to hold.
		new Party("Eva", "Kral").register("FEMALE", bornYearsAgo(31));
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(31));
		// Nobody is signed in yet, so StartupActivity routes to the login screen, which follow
		// returns.
		Activity login = AppDriver.follow(AppDriver.launchStartup());
		// Signing in after launch leaves it to the login button to start the app's own login.
		FacebookAccounts.signIn(me.account.id);
		login.findViewById(R.id.login_loginImageButton).performClick();
		Activity roulette = AppDriver.next(15000);
		assertEquals(RouletteActivity.class, roulette.getClass());
		// The user profile and the showcase travel as intent extras, read by the helpers at the
		// end of this class.
		assertEquals("Adam Novak", userProfile(roulette).getName());
		assertEquals("Eva Kral", ((Profile) showcase(roulette).get(0)).getName());
	}

	@Test
	public void automaticLoginRetriesWhenTheServerIsBack() {
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(31));
		// Signed in before launch, so StartupActivity picks the splash screen and its automatic
		// login.
		FacebookAccounts.signIn(me.account.id);
		// With the server down the automatic login fails, and the splash offers a retry.
		ApiServer.stop();
		AppDriver.launchStartup();
		Activity splash = AppDriver.next(0);
		assertEquals(SplashScreenActivity.class, splash.getClass());
		assertEquals("Connection problem", awaitDialogTitle(splash, "decisionDialog"));
		// Restarted before the confirm press, so the retry is the call that reaches the server.
		ApiServer.start();
		AppDriver.press(splash, "decisionDialog", R.id.dialog_confirmButton);
		Activity roulette = AppDriver.next(15000);
		assertEquals(RouletteActivity.class, roulette.getClass());
		assertEquals("Adam Novak", userProfile(roulette).getName());
	}

	@Test
	public void restoreDeactivatedAccount() {
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(31));
		// A deactivated account makes the login lead to the restore screen instead of the
		// roulette.
		ApiServer.deactivate(me.account.id);
		FacebookAccounts.signIn(me.account.id);
		AppDriver.launchStartup();
		// Skips the splash, which StartupActivity starts straight away.
		AppDriver.next(0);
		Activity restore = AppDriver.next(15000);
		assertEquals(AccountRestoreActivity.class, restore.getClass());
		restore.findViewById(R.id.accountrestore_okButton).performClick();
		Activity startup = AppDriver.next(20000);
		// After the restore, the app starts over from StartupActivity.
		assertEquals(StartupActivity.class, startup.getClass());
		// The stored credentials use the account id as their username.
		assertEquals(me.account.id, Beans.getUserDataStorage(startup).retrieveUserCredentials().getUsername());
		Activity roulette = AppDriver.follow(startup);
		assertEquals(RouletteActivity.class, roulette.getClass());
		// A 200 here shows that the restore took effect on the server.
		me.call("GET", "profiles/me", null);
		assertEquals(200, me.status);
	}

	@Test
	public void registrationPhotoFromFacebook() throws Exception {
		// a portrait picture
		FacebookAccounts.Account anna = FacebookAccounts.register("anna", "Anna", null, "Nowak",
				ApiServer.publishFile(AppDriver.jpeg(0xff3366cc, 200, 300)));
		Activity preview = toPhotoPreview(anna);
		assertEquals("Hi, Anna!", text(preview, R.id.photopreview_greetingsTextView));
		assertNotNull(((ImageView) preview.findViewById(R.id.photopreview_photoImageView)).getDrawable());
		assertTrue(preview.findViewById(R.id.photopreview_confirmButton).isEnabled());
		preview.findViewById(R.id.photopreview_confirmButton).performClick();
		// Confirming sends the photo and moves on to the user details.
		assertEquals(UserDetailsActivity.class, AppDriver.next(15000).getClass());
		Party other = new Party("Eva", "Kral");
		// Read as another party, so the check sees what other users see.
		JSONObject profile = new JSONObject(other.call("GET", "profiles/" + anna.id, null));
		Bitmap photo = decode(download(profile.getString("photoURL")));
		// The 200 × 300 portrait arrives as a 540 × 540 square, so 270, 270 is its centre.
		assertEquals(540, photo.getWidth());
		assertEquals(540, photo.getHeight());
		// the Facebook picture's blue (0xff3366cc)
		assertEquals(0xcc, photo.getPixel(270, 270) & 0xff, 8);
	}

	@Test
	@Config(shadows = AppDriver.SelfieCamera.class)
	public void registrationSelfieForASilhouette() throws Exception {
		FacebookAccounts.Account anna = AppDriver.account("Anna", "Nowak");
		// With silhouette set, the preview withholds confirm and asks for a selfie, as asserted
		// below.
		anna.silhouette = true;
		Activity preview = toPhotoPreview(anna);
		assertEquals("Take a selfie to continue.", text(preview, R.id.photopreview_directionsTextView));
		assertFalse(preview.findViewById(R.id.photopreview_confirmButton).isEnabled());
		preview.findViewById(R.id.photopreview_selfieButton).performClick();
		Activity selfie = AppDriver.next(0);
		assertEquals(SelfieMakerActivity.class, selfie.getClass());
		// Tapping the bottom layout takes the picture through the SelfieCamera configured for this
		// test.
		selfie.findViewById(R.id.selfiemaker_bottomLayout).performClick();
		AppDriver.idleUntil(selfie::isFinishing);
		// Hands the selfie maker's result to the preview, which then enables confirm.
		AppDriver.returnResult(selfie, preview);
		assertTrue(preview.findViewById(R.id.photopreview_confirmButton).isEnabled());
		preview.findViewById(R.id.photopreview_confirmButton).performClick();
		assertEquals(UserDetailsActivity.class, AppDriver.next(15000).getClass());
		JSONObject profile = new JSONObject(new Party("Eva", "Kral").call("GET", "profiles/" + anna.id, null));
		// The uploaded bytes must equal the locally stored selfie, byte for byte.
		assertArrayEquals(Beans.getImageStorage(preview).retrieveImageData(Images.LOCAL_PROFILE_PHOTO), download(profile.getString("photoURL")));
	}

	@Test
	public void userDetailsDuringRegistration() throws Exception {
		FacebookAccounts.Account anna = AppDriver.account("Anna", "Nowak");
		Activity preview = toPhotoPreview(anna);
		preview.findViewById(R.id.photopreview_confirmButton).performClick();
		Activity details = AppDriver.next(15000);
		// Confirm stays disabled until both a gender and an age are chosen.
		assertFalse(details.findViewById(R.id.userdetails_confirmButton).isEnabled());
		details.findViewById(R.id.userdetails_gender_female).performClick();
		// The seek bar's progress counts years from 16, so 25 - 16 selects age 25, the age checked
		// at the end.
		assertFalse(details.findViewById(R.id.userdetails_confirmButton).isEnabled());
		((SeekBar) details.findViewById(R.id.userdetails_ageSeekBar)).setProgress(25 - 16);
		assertTrue(details.findViewById(R.id.userdetails_confirmButton).isEnabled());
		details.findViewById(R.id.userdetails_confirmButton).performClick();
		Activity roulette = AppDriver.next(15000);
		assertEquals(RouletteActivity.class, roulette.getClass());
		JSONObject profile = new JSONObject(new Party("Eva", "Kral").call("GET", "profiles/" + anna.id, null));
		assertEquals("FEMALE", profile.getString("gender"));
		// Only calendar years are compared, so the stored birthdate must fall 25 years before the
		// current one.
		assertEquals(25, new GregorianCalendar().get(Calendar.YEAR) - yearOf(profile.getLong("birthdate")));
	}

	@Test
	public void userDetailsEditedFromProfile() throws Exception {
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(31));
		Activity roulette = AppDriver.startSignedIn(me);
		// Started directly with the roulette's extras, which carry the user's profile.
		Activity profile = AppDriver.launch(ProfileActivity.class, new Intent(roulette, ProfileActivity.class).putExtras(roulette.getIntent()));
		profile.findViewById(R.id.profile_editDetailsButton).performClick();
		Activity details = AppDriver.next(0);
		assertEquals(UserDetailsActivity.class, details.getClass());
		details.findViewById(R.id.userdetails_gender_female).performClick();
		((SeekBar) details.findViewById(R.id.userdetails_ageSeekBar)).setProgress(30 - 16);
		details.findViewById(R.id.userdetails_confirmButton).performClick();
		AppDriver.idleUntil(details::isFinishing);
		// Returning the result lets the profile screen show the edited gender and age.
		AppDriver.returnResult(details, profile);
		assertEquals("Female", text(profile, R.id.profile_genderTextView));
		assertEquals("30", text(profile, R.id.profile_ageTextView));
		assertEquals("FEMALE", new JSONObject(me.call("GET", "profiles/me", null)).getString("gender"));
	}

	@Test
	public void buyPremiumStaysUnpaid() {
		Party me = new Party("Adam", "Novak").register("MALE", bornYearsAgo(31));
		Activity roulette = AppDriver.startSignedIn(me);
		Activity boost = AppDriver.launch(BoostProfileActivity.class, new Intent(roulette, BoostProfileActivity.class).putExtras(roulette.getIntent()));
		ViewSwitcher switcher = boost.findViewById(R.id.boostprofile_viewSwitcher);
		assertEquals(0, switcher.getDisplayedChild());
		boost.findViewById(R.id.boostprofile_buyButton).performClick();
		// Gives the purchase attempt time to finish. With nothing bought, the switcher must still
		// show its first child.
		AppDriver.idleFor(500);
		assertEquals(0, switcher.getDisplayedChild());
		assertFalse(Beans.getUserDataStorage(boost).isPremiumUser());
	}

	/**
	 * Signs the account in before launch, so StartupActivity takes the splash path. The app is
	 * expected to end on the photo preview, the first step of registration.
	 */
	static Activity toPhotoPreview(FacebookAccounts.Account account) {
		FacebookAccounts.signIn(account.id);
		Activity preview = AppDriver.follow(AppDriver.launchStartup());
		assertEquals(PhotoPreviewActivity.class, preview.getClass());
		return preview;
	}

	static Profile userProfile(Activity activity) {
		// Null when the activity was started without this extra.
		return (Profile) activity.getIntent().getSerializableExtra("EXTRA_USER_PROFILE");
	}

	static ArrayList<?> showcase(Activity activity) {
		return (ArrayList<?>) activity.getIntent().getSerializableExtra("EXTRA_SHOWCASE_PROFILES");
	}

	static int yearOf(long millis) {
		// Uses the default time zone, the same one the check against the current year uses.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(millis);
		return calendar.get(Calendar.YEAR);
	}

}
