/*
 * End-to-end tests of each home feature, run against the test server as the user HomeBase
 * registers. Each test sets up the other parties and server data with Party calls and reaches its
 * screen through start and the sidepane. It then acts through the views and checks both what the
 * screen shows and what the server now stores. Screens that hand results back (details, preview)
 * get them through AppDriver.returnResult, and waits use idleUntil with a condition rather than
 * fixed delays wherever the outcome is known.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static com.alnovel.bangbang.AppDriver.download;
import static com.alnovel.bangbang.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.boostprofile.BoostProfileActivity;
import com.alnovel.bangbang.chathistory.ChatHistoryActivity;
import com.alnovel.bangbang.contacts.ContactsActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.login.LoginActivity;
import com.alnovel.bangbang.nearbypeople.NearbyPeopleActivity;
import com.alnovel.bangbang.profile.AgeUtility;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.profile.ProfileActivity;
import com.alnovel.bangbang.rating.RatingActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.bangbang.startup.StartupActivity;
import com.alnovel.bangbang.userdetails.UserDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The home jobs, one test each, from the start or from the screen the app reaches. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HomeBase {

	@Test
	public void ratingAfterChatWithNonFriendReachesPartysAverages() {
		Party bob = new Party("Bob", "Kowal").register("MALE", bornYearsAgo(30));
		RatingActivity rating = rating(bob);
		assertEquals("Bob Kowal", text(rating, R.id.rating_nameView));
		// The test expects each label to show progress + 1 and the server to store ten times the
		// label: progress 6 shows "7" and is stored as 70, and progress 8 shows "9" and is stored
		// as 90.
		touch((SeekBar) rating.findViewById(R.id.rating_attractivenessSeekBar), 6);
		touch((SeekBar) rating.findViewById(R.id.rating_likenessSeekBar), 8);
		assertEquals("7", text(rating, R.id.rating_attractivenessTextView));
		assertEquals("9", text(rating, R.id.rating_likenessTextView));
		rating.findViewById(R.id.rating_rateButton).performClick();
		// The rating screen closes itself once the server has taken the rating, so the stored
		// profile is read only after that.
		AppDriver.idleUntil(rating::isFinishing);
		Profile rated = me.profile(bob);
		assertEquals(70, rated.getAttractivenessRating());
		assertEquals(90, rated.getLikenessRating());
	}

	@Test
	@Config(shadows = AppDriver.SelfieCamera.class)
	public void ownProfileShowsDetailsAndTakesEditedDetailsAndNewSelfie() throws Exception {
		Party bob = new Party("Bob", "Kowal").register("MALE", bornYearsAgo(30));
		// born 26 years ago tomorrow: still 25
		me.call("POST", "profiles/me", "{\"gender\":\"FEMALE\",\"dateOfBirth\":" + (bornYearsAgo(26) + 86400000L) + "}");
		// The other party rates the user 80 and 60 through its chat; the profile screen shows them
		// divided by ten, as "8.0" and "6.0".
		bob.call("POST", "chat/" + bob.chat(me) + "/" + me.account.id + "/evaluate", "{\"attractivenessRating\":80,\"likenessRating\":60}");
		Activity profile = sidepane(start(), R.id.roulette_sidepane_profileButton);
		assertEquals(ProfileActivity.class, profile.getClass());
		assertEquals(Arrays.asList("Anna Nowak", "8.0", "6.0", "Female", "25"), Arrays.asList(text(profile, R.id.profile_nameTextView),
				text(profile, R.id.profile_attractivenessTextView), text(profile, R.id.profile_likenessTextView),
				text(profile, R.id.profile_genderTextView), text(profile, R.id.profile_ageTextView)));

		profile.findViewById(R.id.profile_editDetailsButton).performClick();
		Activity details = AppDriver.next(3000);
		assertEquals(UserDetailsActivity.class, details.getClass());
		((RadioButton) details.findViewById(R.id.userdetails_gender_male)).setChecked(true);
		// Progress 15 is expected to read as age 31, so the age bar's zero stands for 16.
		touch((SeekBar) details.findViewById(R.id.userdetails_ageSeekBar), 31 - 16);
		details.findViewById(R.id.userdetails_confirmButton).performClick();
		AppDriver.idleUntil(details::isFinishing);
		// The confirmed details reach the profile screen only through this handed-back result,
		// after which its labels must show the new gender and age.
		AppDriver.returnResult(details, profile);
		assertEquals("Male", text(profile, R.id.profile_genderTextView));
		assertEquals("31", text(profile, R.id.profile_ageTextView));
		Profile stored = me.profile(me);
		assertEquals("MALE", stored.getGender().name());
		assertEquals(31, AgeUtility.getAge(stored.getDateOfBirth()));

		// The photo URL stays the same after a new selfie; the test compares downloaded bytes to
		// see the upload.
		byte[] before = download(stored.getPhotoURL());
		Activity preview = preview(profile);
		preview.findViewById(R.id.photopreview_confirmButton).performClick();
		AppDriver.returnResult(preview, profile);
		// Waits until the server serves different bytes at the same URL, which happens only once
		// the confirmed selfie has been uploaded.
		AppDriver.idleUntil(() -> !Arrays.equals(before, download(stored.getPhotoURL())));
	}

	@Test
	public void peopleNearbyListsServersUsersNearestFirstAndATapCallsOne() {
		// One party is about two degrees of latitude from the device at 52.23, 21.01, the other
		// 0.01° away, so nearest first puts the second party on top.
		new Party("Olga", "Lis").register("FEMALE", bornYearsAgo(28)).locate(50.06, 19.94);
		new Party("Ewa", "Mak").register("FEMALE", bornYearsAgo(27)).locate(52.24, 21.02);
		AppDriver.locate(52.23, 21.01);
		Activity nearby = sidepane(start(), R.id.roulette_sidepane_peopleNearbyButton);
		assertEquals(NearbyPeopleActivity.class, nearby.getClass());
		ListView list = nearby.findViewById(R.id.peoplenearby_peopleListView);
		AppDriver.idleUntil(() -> list.getCount() == 2);
		// Child 0 of the switcher is the list; child 1 is shown while no location is known (see
		// HomeRulesTest).
		assertEquals(0, ((ViewSwitcher) nearby.findViewById(R.id.peoplenearby_switcher)).getDisplayedChild());
		assertEquals(Arrays.asList("Ewa Mak", "Olga Lis"), names(list));
		// A tap on the first row opens the handshake with that row's profile as its party.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity handshake = AppDriver.next(3000);
		assertEquals(HandshakeActivity.class, handshake.getClass());
		assertEquals("Ewa Mak", ((Profile) handshake.getIntent().getSerializableExtra("EXTRA_PARTY_PROFILE")).getName());
	}

	@Test
	public void contactsListFriendsMadeInChatAndATapOpensTheHistory() {
		Party bob = new Party("Bob", "Kowal").register("MALE", bornYearsAgo(30));
		Party carl = new Party("Carl", "Wolny").register("MALE", bornYearsAgo(33));
		new Party("Dan", "Obcy").register("MALE", bornYearsAgo(35));
		// The friendships are made from both sides: the user confirms in one chat, and a friend
		// confirms in the other. Both must be listed, and the third party, never befriended, must
		// not.
		befriend(me, bob);
		befriend(carl, me);
		Activity contacts = sidepane(start(), R.id.roulette_sidepane_contactsButton);
		assertEquals(ContactsActivity.class, contacts.getClass());
		ListView list = contacts.findViewById(R.id.contacts_contactsListView);
		AppDriver.idleUntil(() -> list.getCount() == 2);
		assertEquals(Arrays.asList("Bob Kowal", "Carl Wolny"), names(list));
		// The second row must open the history of that friend's chat, titled with that friend's
		// name.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity history = AppDriver.next(3000);
		assertEquals(ChatHistoryActivity.class, history.getClass());
		assertEquals("Carl Wolny", text(history, R.id.chathistory_titleTextView));
	}

	@Test
	public void sidepaneOpensEachHomeScreenAndLogoutUnregistersTheDevice() throws Exception {
		Party ewa = new Party("Ewa", "Mak").register("FEMALE", bornYearsAgo(27));
		Activity screen = start();
		// While signed in, one invitation gives exactly one push on this device; the same count is
		// taken after logout.
		assertEquals(1, invitationsPushedTo(ewa, me));
		// the handshake the invitation opens, left aside
		AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		// Each sidepane item must replace the current screen, which finishes. The chain ends back
		// on a roulette, and that new screen is the one used afterwards.
		for (Object[] step : new Object[][] { { R.id.roulette_sidepane_profileButton, ProfileActivity.class },
				{ R.id.roulette_sidepane_peopleNearbyButton, NearbyPeopleActivity.class },
				{ R.id.roulette_sidepane_contactsButton, ContactsActivity.class },
				{ R.id.roulette_sidepane_startBangButton, RouletteActivity.class } }) {
			Activity next = sidepane(screen, (Integer) step[0]);
			assertEquals(step[1], next.getClass());
			assertTrue(screen.isFinishing());
			screen = next;
		}
		// The boost screen opens on top: the roulette must not finish.
		assertEquals(BoostProfileActivity.class, sidepane(screen, R.id.roulette_sidepane_boostProfileButton).getClass());
		assertFalse(screen.isFinishing());

		// Logout starts no screen; it opens a decision dialog, so sidepane returns null.
		assertNull(sidepane(screen, R.id.roulette_sidepane_logoutButton));
		for (int button : new int[] { R.id.dialog_cancelButton, R.id.dialog_confirmButton }) {
			// the label is drawn on its button
			TextView label = AppDriver.dialog(screen, "decisionDialog").getView().findViewById(button);
			// The label's first line, shifted by the scroll, must start at or after 0 and end
			// within the label's width.
			float left = label.getLayout().getLineLeft(0) - label.getScrollX();
			assertTrue(left >= 0 && left + label.getLayout().getLineWidth(0) <= label.getWidth());
		}
		// Confirming logout must lead through startup to login with the stored credentials
		// cleared, and the server must push nothing more to this device.
		AppDriver.press(screen, "decisionDialog", R.id.dialog_confirmButton);
		Activity login = AppDriver.next(3000);
		assertEquals(StartupActivity.class, login.getClass());
		assertEquals(LoginActivity.class, AppDriver.follow(login).getClass());
		assertNull(Beans.getUserDataStorage(login).retrieveUserCredentials());
		assertEquals(0, invitationsPushedTo(ewa, me));

		// In a fresh process startup must again end on login, and the login button alone must
		// bring the user back to the roulette.
		AppDriver.freshProcess();
		login = AppDriver.follow(AppDriver.launchStartup());
		assertEquals(LoginActivity.class, login.getClass());
		login.findViewById(R.id.login_loginImageButton).performClick();
		assertEquals(RouletteActivity.class, AppDriver.follow(login).getClass());
	}

	/** Pushes that reach this device when the party invites the user. */
	static int invitationsPushedTo(Party party, Party user) {
		// The recorded broadcasts are cleared first, so only pushes caused by this invitation are
		// counted.
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		broadcasts.clear();
		party.invite(user);
		assertEquals(200, party.status);
		// 200 ms of looper time for the push to arrive as a broadcast.
		AppDriver.idleFor(200);
		int pushes = 0;
		// Only GCM receive broadcasts count as pushes; other broadcasts of the app are ignored.
		for (Intent broadcast : broadcasts)
			if ("com.google.android.c2dm.intent.RECEIVE".equals(broadcast.getAction()))
				pushes++;
		return pushes;
	}

}
