/*
 * Tests of the rules and failure paths behind the home features, using the same registered user
 * and steps as HomeBase. Failures are made by stopping the API server before an action. Each such
 * test expects a "Network error" dialog and then checks that both the screen and the server data
 * are unchanged; some tests restart the server to show the same action then succeeds. Other tests
 * cover the premium limit on ratings, contact deletion and blocking, the nearby list waiting for a
 * location, the location headers calls carry, and back presses.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AppDriver.awaitDialogTitle;
import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static com.alnovel.bangbang.AppDriver.dialog;
import static com.alnovel.bangbang.AppDriver.download;
import static com.alnovel.bangbang.AppDriver.press;
import static com.alnovel.bangbang.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.billing.IabHelper;
import com.alnovel.bangbang.boostprofile.BoostProfileActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.rating.RatingActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import replacement.server.ApiServer;

/** The rules and error paths the home jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends HomeBase {

	@Test
	public void ratingElevenIsForPremiumUsersOnly() {
		Party bob = new Party("Bob", "Kowal").register("MALE", bornYearsAgo(30));
		RatingActivity rating = rating(bob);
		SeekBar attractiveness = rating.findViewById(R.id.rating_attractivenessSeekBar);
		// Without premium, progress 10 still shows "10" and raises a decision dialog offering the
		// upgrade.
		touch(attractiveness, 10);
		assertEquals("10", text(rating, R.id.rating_attractivenessTextView));
		assertNotNull(dialog(rating, "decisionDialog"));
		// Confirming opens the boost screen, which must carry the rating's chat id so the rating
		// can continue afterwards.
		press(rating, "decisionDialog", R.id.dialog_confirmButton);
		Activity boost = AppDriver.next(3000);
		assertEquals(BoostProfileActivity.class, boost.getClass());
		assertEquals(rating.getIntent().getStringExtra("EXTRA_CHAT_ID"), boost.getIntent().getStringExtra("EXTRA_CHAT_ID"));

		// Records the subscription as bought, so the buy button completes and the boost screen
		// switches to its second view.
		IabHelper.recordPurchaseForTest("com.bangbangapp.subs.montly");
		boost.findViewById(R.id.boostprofile_buyButton).performClick();
		AppDriver.idleUntil(() -> ((ViewSwitcher) boost.findViewById(R.id.boostprofile_viewSwitcher)).getDisplayedChild() == 1);
		boost.findViewById(R.id.boostprofile_backButton).performClick();
		// With premium the same progress 10 now shows "11" with no dialog and is stored as 110,
		// ten times the label.
		touch(attractiveness, 10);
		assertEquals("11", text(rating, R.id.rating_attractivenessTextView));
		assertNull(dialog(rating, "decisionDialog"));
		rating.findViewById(R.id.rating_rateButton).performClick();
		AppDriver.idleUntil(rating::isFinishing);
		assertEquals(110, me.profile(bob).getAttractivenessRating());
	}

	@Test
	public void ratingWithoutAnswerShowsNetworkErrorAndStaysForAnotherTry() {
		Party bob = new Party("Bob", "Kowal").register("MALE", bornYearsAgo(30));
		RatingActivity rating = rating(bob);
		// With the server down, the rate call fails: the screen must show the error and stay open
		// for another try.
		ApiServer.stop();
		rating.findViewById(R.id.rating_rateButton).performClick();
		assertEquals("Network error", awaitDialogTitle(rating, "errorDialog"));
		assertFalse(rating.isFinishing());
		ApiServer.start();
		rating.findViewById(R.id.rating_rateButton).performClick();
		AppDriver.idleUntil(rating::isFinishing);
		// The likeness bar was never touched: progress 0 shows "1", which is stored as 10.
		assertEquals(10, me.profile(bob).getLikenessRating());
	}

	@Test
	public void contactsRefreshDeleteAndBlockChangeServerAndList() throws Exception {
		Party bob = new Party("Bob", "Kowal").register("MALE", bornYearsAgo(30));
		Party carl = new Party("Carl", "Wolny").register("MALE", bornYearsAgo(33));
		Party dora = new Party("Dora", "Zima").register("FEMALE", bornYearsAgo(22));
		befriend(me, bob);
		befriend(me, carl);
		Activity contacts = sidepane(start(), R.id.roulette_sidepane_contactsButton);
		ListView list = contacts.findViewById(R.id.contacts_contactsListView);
		AppDriver.idleUntil(() -> list.getCount() == 2);

		// The third friendship is made after the list has loaded, so only the refresh can bring it
		// in.
		befriend(dora, me);
		pull(contacts, R.id.contacts_contactsListRefreshLayout);
		AppDriver.idleUntil(() -> list.getCount() == 3);
		// After the refresh the spinner must be off again, since pull does not touch the layout's
		// own flag.
		assertFalse(((SwipeRefreshLayout) contacts.findViewById(R.id.contacts_contactsListRefreshLayout)).isRefreshing());

		menu(list, 0, 1); // Bob: delete contact
		AppDriver.idleUntil(() -> names(list).equals(Arrays.asList("Carl Wolny", "Dora Zima")));
		assertEquals(Arrays.asList("Carl Wolny", "Dora Zima"), names(me.call("GET", "profiles/me/friends", null)));
		// Deleting a contact removes the friendship on both sides: the deleted friend's list is
		// empty too.
		assertEquals(Collections.emptyList(), names(bob.call("GET", "profiles/me/friends", null)));

		menu(list, 0, 2); // Carl: block contact, first thought better of
		press(contacts, "decisionDialog", R.id.dialog_cancelButton);
		// 300 ms gives any stray block call time to land before the blocked list is checked.
		AppDriver.idleFor(300);
		assertEquals(Collections.emptyList(), names(me.call("GET", "profiles/me/blocked", null)));
		menu(list, 0, 2);
		press(contacts, "decisionDialog", R.id.dialog_confirmButton);
		// A confirmed block removes the contact from the list and from the server's friends, and
		// adds them to the blocked list.
		AppDriver.idleUntil(() -> names(list).equals(Arrays.asList("Dora Zima")));
		assertEquals(Arrays.asList("Carl Wolny"), names(me.call("GET", "profiles/me/blocked", null)));
		assertEquals(Arrays.asList("Dora Zima"), names(me.call("GET", "profiles/me/friends", null)));

		// A delete that the stopped server never answers must leave the last friend in the list.
		ApiServer.stop();
		menu(list, 0, 1);
		assertEquals("Network error", awaitDialogTitle(contacts, "errorDialog"));
		assertEquals(Arrays.asList("Dora Zima"), names(list));
	}

	@Test
	public void logoutCancelledOrUnansweredKeepsTheUserSignedIn() {
		RouletteActivity home = start();
		// The first logout is cancelled; the second is confirmed while the server is down. Either
		// way the user must stay on this screen with credentials and the social sign-in kept.
		sidepane(home, R.id.roulette_sidepane_logoutButton);
		press(home, "decisionDialog", R.id.dialog_cancelButton);
		ApiServer.stop();
		sidepane(home, R.id.roulette_sidepane_logoutButton);
		press(home, "decisionDialog", R.id.dialog_confirmButton);
		assertEquals("Network error", awaitDialogTitle(home, "errorDialog"));
		assertNull(AppDriver.next(0));
		assertFalse(home.isFinishing());
		assertNotNull(Beans.getUserDataStorage(home).retrieveUserCredentials());
		assertTrue(Beans.getFacebookAPI(home).isUserLoggedIn());
	}

	@Test
	@Config(shadows = AppDriver.SelfieCamera.class)
	public void newSelfieCancelledOrUnansweredLeavesTheServersPhoto() {
		Activity profile = sidepane(start(), R.id.roulette_sidepane_profileButton);
		// Both attempts compare the same photo URL's bytes; the URL is read once from the server.
		String photo = me.profile(me).getPhotoURL();
		byte[] before = download(photo);
		Activity preview = preview(profile);
		preview.findViewById(R.id.photopreview_cancelButton).performClick();
		AppDriver.returnResult(preview, profile);
		// 500 ms gives any upload a cancelled preview might start time to reach the server.
		AppDriver.idleFor(500);
		assertNull(AppDriver.next(0));
		assertArrayEquals(before, download(photo));

		preview = preview(profile);
		// The server is stopped only after the preview is open, so the selfie is taken normally
		// and only the upload fails.
		ApiServer.stop();
		preview.findViewById(R.id.photopreview_confirmButton).performClick();
		AppDriver.returnResult(preview, profile);
		assertEquals("Network error", awaitDialogTitle(profile, "errorDialog"));
		// The server is restarted only to download the photo, which must be the old one.
		ApiServer.start();
		assertArrayEquals(before, download(photo));
	}

	@Test
	public void nearbyWaitsForALocationAndRefreshReloadsFromTheCurrentOne() throws Exception {
		new Party("Olga", "Lis").register("FEMALE", bornYearsAgo(28)).locate(50.06, 19.94);
		new Party("Ewa", "Mak").register("FEMALE", bornYearsAgo(27)).locate(52.24, 21.02);
		Activity nearby = sidepane(start(), R.id.roulette_sidepane_peopleNearbyButton);
		ViewSwitcher switcher = nearby.findViewById(R.id.peoplenearby_switcher);
		ListView list = nearby.findViewById(R.id.peoplenearby_peopleListView);
		AppDriver.idleFor(300);
		// Without any device location the switcher shows its second child and the list stays
		// empty.
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals(0, list.getCount());

		// The first location loads the list on its own, nearest first, and the list view is shown.
		AppDriver.locate(52.23, 21.01);
		AppDriver.idleUntil(() -> list.getCount() == 2);
		assertEquals(0, switcher.getDisplayedChild());
		// A later move alone does not reload: after 300 ms the order is still the one from the
		// first location.
		AppDriver.locate(50.07, 19.95);
		AppDriver.idleFor(300);
		assertEquals(Arrays.asList("Ewa Mak", "Olga Lis"), names(list));
		// A pull reloads from the current location near the first party, so the order flips.
		pull(nearby, R.id.peoplenearby_peopleListRefreshLayout);
		AppDriver.idleUntil(() -> names(list).equals(Arrays.asList("Olga Lis", "Ewa Mak")));

		ApiServer.stop();
		pull(nearby, R.id.peoplenearby_peopleListRefreshLayout);
		// A failed refresh keeps the old rows and must still turn the spinner off.
		assertEquals("Network error", awaitDialogTitle(nearby, "errorDialog"));
		assertEquals(Arrays.asList("Olga Lis", "Ewa Mak"), names(list));
		assertFalse(((SwipeRefreshLayout) nearby.findViewById(R.id.peoplenearby_peopleListRefreshLayout)).isRefreshing());
	}

	@Test
	public void serverLearnsTheDevicesLocationFromTheHeadersOfItsCalls() throws Exception {
		Party ewa = new Party("Ewa", "Mak").register("FEMALE", bornYearsAgo(27));
		AppDriver.locate(52.23, 21.01);
		Activity contacts = sidepane(start(), R.id.roulette_sidepane_contactsButton);
		// A contacts refresh sends no location itself; the user turns up near the other party only
		// through the location headers on the app's calls.
		pull(contacts, R.id.contacts_contactsListRefreshLayout);
		AppDriver.idleUntil(() -> !((SwipeRefreshLayout) contacts.findViewById(R.id.contacts_contactsListRefreshLayout)).isRefreshing());
		assertEquals(Arrays.asList("Anna Nowak"), names(ewa.call("GET", "profiles/nearby?latitude=52.24&longitude=21.02", null)));

		// a move of under 500 m within 5 minutes is not sent again: the server keeps 52.23
		new Party("Olek", "Lis").register("MALE", bornYearsAgo(27)).locate(52.2325, 21.01);
		AppDriver.locate(52.2335, 21.01);
		pull(contacts, R.id.contacts_contactsListRefreshLayout);
		AppDriver.idleUntil(() -> !((SwipeRefreshLayout) contacts.findViewById(R.id.contacts_contactsListRefreshLayout)).isRefreshing());
		assertEquals(Arrays.asList("Olek Lis", "Anna Nowak"), names(ewa.call("GET", "profiles/nearby?latitude=52.234&longitude=21.01", null)));
	}

	@Test
	public void backClosesAnOpenSidepaneThenReturnsToRoulette() {
		Activity contacts = sidepane(start(), R.id.roulette_sidepane_contactsButton);
		View pane = contacts.findViewById(R.id.contacts_sidepaneView), bang = contacts.findViewById(R.id.roulette_sidepane_startBangButton);
		// The contacts screen's own sidepane button opens the pane; the start button turning
		// enabled shows it is open.
		contacts.findViewById(R.id.contacts_sidepaneButton).performClick();
		AppDriver.idleUntil(bang::isEnabled);
		// The first back press only closes the pane: it starts no screen and the contacts screen
		// stays.
		contacts.onBackPressed();
		AppDriver.idleUntil(() -> pane.getVisibility() == View.GONE);
		assertNull(AppDriver.next(0));
		assertFalse(contacts.isFinishing());
		// The second back press returns to a roulette and finishes contacts; back on the roulette
		// then finishes it too.
		contacts.onBackPressed();
		Activity roulette = AppDriver.next(3000);
		assertEquals(RouletteActivity.class, roulette.getClass());
		assertTrue(contacts.isFinishing());
		roulette.onBackPressed();
		assertTrue(roulette.isFinishing());
	}

}
