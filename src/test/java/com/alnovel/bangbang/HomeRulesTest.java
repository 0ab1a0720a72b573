package com.alnovel.bangbang;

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

import com.alnovel.bangbang.billing.IabHelper;
import com.alnovel.bangbang.boostprofile.BoostProfileActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.rating.RatingActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import replacement.server.ApiServer;

/** The rules and error paths the home jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends HomeBase {

	@Test
	public void ratingElevenIsForPremiumUsersOnly() {
		AppDriver.Party bob = party("Bob", "Kowal", "MALE", 30);
		RatingActivity rating = rating(bob);
		SeekBar attractiveness = rating.findViewById(R.id.rating_attractivenessSeekBar);
		touch(attractiveness, 10);
		assertEquals("10", text(rating, R.id.rating_attractivenessTextView));
		assertNotNull(decision(rating));
		confirm(rating);
		Activity boost = AppDriver.next(3000);
		assertEquals(BoostProfileActivity.class, boost.getClass());
		assertEquals(rating.getIntent().getStringExtra("EXTRA_CHAT_ID"), boost.getIntent().getStringExtra("EXTRA_CHAT_ID"));

		IabHelper.recordPurchaseForTest("com.bangbangapp.subs.montly");
		boost.findViewById(R.id.boostprofile_buyButton).performClick();
		AppDriver.idleUntil(() -> ((ViewSwitcher) boost.findViewById(R.id.boostprofile_viewSwitcher)).getDisplayedChild() == 1);
		boost.findViewById(R.id.boostprofile_backButton).performClick();
		touch(attractiveness, 10);
		assertEquals("11", text(rating, R.id.rating_attractivenessTextView));
		assertNull(decision(rating));
		rating.findViewById(R.id.rating_rateButton).performClick();
		AppDriver.idleUntil(rating::isFinishing);
		assertEquals(110, profile(me, bob).getAttractivenessRating());
	}

	@Test
	public void ratingWithoutAnswerShowsNetworkErrorAndStaysForAnotherTry() {
		AppDriver.Party bob = party("Bob", "Kowal", "MALE", 30);
		RatingActivity rating = rating(bob);
		ApiServer.stop();
		rating.findViewById(R.id.rating_rateButton).performClick();
		AppDriver.idleUntil(() -> error(rating) != null);
		assertEquals("Network error", error(rating));
		assertFalse(rating.isFinishing());
		ApiServer.start();
		rating.findViewById(R.id.rating_rateButton).performClick();
		AppDriver.idleUntil(rating::isFinishing);
		assertEquals(10, profile(me, bob).getLikenessRating());
	}

	@Test
	public void contactsRefreshDeleteAndBlockChangeServerAndList() throws Exception {
		AppDriver.Party bob = party("Bob", "Kowal", "MALE", 30), carl = party("Carl", "Wolny", "MALE", 33), dora = party("Dora", "Zima", "FEMALE", 22);
		befriend(me, bob);
		befriend(me, carl);
		Activity contacts = sidepane(start(), R.id.roulette_sidepane_contactsButton);
		ListView list = contacts.findViewById(R.id.contacts_contactsListView);
		AppDriver.idleUntil(() -> list.getCount() == 2);

		befriend(dora, me);
		pull(contacts, R.id.contacts_contactsListRefreshLayout);
		AppDriver.idleUntil(() -> list.getCount() == 3);
		assertFalse(((SwipeRefreshLayout) contacts.findViewById(R.id.contacts_contactsListRefreshLayout)).isRefreshing());

		menu(list, 0, 1); // Bob: delete contact
		AppDriver.idleUntil(() -> names(list).equals(Arrays.asList("Carl Wolny", "Dora Zima")));
		assertEquals(Arrays.asList("Carl Wolny", "Dora Zima"), names(me.call("GET", "profiles/me/friends", null)));
		assertEquals(Collections.emptyList(), names(bob.call("GET", "profiles/me/friends", null)));

		menu(list, 0, 2); // Carl: block contact, first thought better of
		decision(contacts).getView().findViewById(R.id.dialog_cancelButton).performClick();
		AppDriver.idleFor(300);
		assertEquals(Collections.emptyList(), names(me.call("GET", "profiles/me/blocked", null)));
		menu(list, 0, 2);
		confirm(contacts);
		AppDriver.idleUntil(() -> names(list).equals(Arrays.asList("Dora Zima")));
		assertEquals(Arrays.asList("Carl Wolny"), names(me.call("GET", "profiles/me/blocked", null)));
		assertEquals(Arrays.asList("Dora Zima"), names(me.call("GET", "profiles/me/friends", null)));

		ApiServer.stop();
		menu(list, 0, 1);
		AppDriver.idleUntil(() -> error(contacts) != null);
		assertEquals("Network error", error(contacts));
		assertEquals(Arrays.asList("Dora Zima"), names(list));
	}

	@Test
	public void logoutCancelledOrUnansweredKeepsTheUserSignedIn() {
		RouletteActivity home = start();
		sidepane(home, R.id.roulette_sidepane_logoutButton);
		decision(home).getView().findViewById(R.id.dialog_cancelButton).performClick();
		ApiServer.stop();
		sidepane(home, R.id.roulette_sidepane_logoutButton);
		confirm(home);
		AppDriver.idleUntil(() -> error(home) != null);
		assertEquals("Network error", error(home));
		assertNull(AppDriver.next(0));
		assertFalse(home.isFinishing());
		assertNotNull(Beans.getUserDataStorage(home).retrieveUserCredentials());
		assertTrue(Beans.getFacebookAPI(home).isUserLoggedIn());
	}

	@Test
	@Config(shadows = SelfieCamera.class)
	public void newSelfieCancelledOrUnansweredLeavesTheServersPhoto() {
		Activity profile = sidepane(start(), R.id.roulette_sidepane_profileButton);
		String photo = profile(me, me).getPhotoURL();
		byte[] before = download(photo);
		Activity preview = preview(profile);
		preview.findViewById(R.id.photopreview_cancelButton).performClick();
		AppDriver.returnResult(preview, profile);
		AppDriver.idleFor(500);
		assertNull(AppDriver.next(0));
		assertArrayEquals(before, download(photo));

		preview = preview(profile);
		ApiServer.stop();
		preview.findViewById(R.id.photopreview_confirmButton).performClick();
		AppDriver.returnResult(preview, profile);
		AppDriver.idleUntil(() -> error(profile) != null);
		assertEquals("Network error", error(profile));
		ApiServer.start();
		assertArrayEquals(before, download(photo));
	}

	@Test
	public void nearbyWaitsForALocationAndRefreshReloadsFromTheCurrentOne() throws Exception {
		party("Olga", "Lis", "FEMALE", 28).call("GET", "profiles/nearby?latitude=50.06&longitude=19.94", null);
		party("Ewa", "Mak", "FEMALE", 27).call("GET", "profiles/nearby?latitude=52.24&longitude=21.02", null);
		Activity nearby = sidepane(start(), R.id.roulette_sidepane_peopleNearbyButton);
		ViewSwitcher switcher = nearby.findViewById(R.id.peoplenearby_switcher);
		ListView list = nearby.findViewById(R.id.peoplenearby_peopleListView);
		AppDriver.idleFor(300);
		assertEquals(1, switcher.getDisplayedChild());
		assertEquals(0, list.getCount());

		locate(52.23, 21.01);
		AppDriver.idleUntil(() -> list.getCount() == 2);
		assertEquals(0, switcher.getDisplayedChild());
		locate(50.07, 19.95);
		AppDriver.idleFor(300);
		assertEquals(Arrays.asList("Ewa Mak", "Olga Lis"), names(list));
		pull(nearby, R.id.peoplenearby_peopleListRefreshLayout);
		AppDriver.idleUntil(() -> names(list).equals(Arrays.asList("Olga Lis", "Ewa Mak")));

		ApiServer.stop();
		pull(nearby, R.id.peoplenearby_peopleListRefreshLayout);
		AppDriver.idleUntil(() -> error(nearby) != null);
		assertEquals("Network error", error(nearby));
		assertEquals(Arrays.asList("Olga Lis", "Ewa Mak"), names(list));
		assertFalse(((SwipeRefreshLayout) nearby.findViewById(R.id.peoplenearby_peopleListRefreshLayout)).isRefreshing());
	}

	@Test
	public void serverLearnsTheDevicesLocationFromTheHeadersOfItsCalls() throws Exception {
		AppDriver.Party ewa = party("Ewa", "Mak", "FEMALE", 27);
		locate(52.23, 21.01);
		Activity contacts = sidepane(start(), R.id.roulette_sidepane_contactsButton);
		pull(contacts, R.id.contacts_contactsListRefreshLayout);
		AppDriver.idleUntil(() -> !((SwipeRefreshLayout) contacts.findViewById(R.id.contacts_contactsListRefreshLayout)).isRefreshing());
		assertEquals(Arrays.asList("Anna Nowak"), names(ewa.call("GET", "profiles/nearby?latitude=52.24&longitude=21.02", null)));
	}

	@Test
	public void backClosesAnOpenSidepaneThenReturnsToRoulette() {
		Activity contacts = sidepane(start(), R.id.roulette_sidepane_contactsButton);
		View pane = contacts.findViewById(R.id.contacts_sidepaneView), bang = contacts.findViewById(R.id.roulette_sidepane_startBangButton);
		contacts.findViewById(R.id.contacts_sidepaneButton).performClick();
		AppDriver.idleUntil(bang::isEnabled);
		contacts.onBackPressed();
		AppDriver.idleUntil(() -> pane.getVisibility() == View.GONE);
		assertNull(AppDriver.next(0));
		assertFalse(contacts.isFinishing());
		contacts.onBackPressed();
		Activity roulette = AppDriver.next(3000);
		assertEquals(RouletteActivity.class, roulette.getClass());
		assertTrue(contacts.isFinishing());
		roulette.onBackPressed();
		assertTrue(roulette.isFinishing());
	}

	@After
	public void forgetPurchases() throws Exception {
		// the billing stand-in keeps recorded purchases for the process
		Field skus = IabHelper.class.getDeclaredField("recordedSkus");
		skus.setAccessible(true);
		((Set<?>) skus.get(null)).clear();
	}

}
