package com.alnovel.bangbang;

import static com.alnovel.bangbang.HomeJobs.bornYearsAgo;
import static com.alnovel.bangbang.HomeJobs.dialogTitle;
import static com.alnovel.bangbang.HomeJobs.draw;
import static com.alnovel.bangbang.HomeJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.bangbang.roulette.RouletteControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

/** Job: the roulette spin draws a partner under the stored filters and hands it to the handshake. */
@RunWith(RobolectricTestRunner.class)
public class RouletteJobsTest {

	private Party me;

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
		me = AppDriver.signInRegistered("Adam", "Nowak", "MALE", bornYearsAgo(25));
	}

	@Test
	public void pullingTheKnobSpinsToADrawnPartnerAndOpensTheHandshakeAsCaller() {
		new Party("Ewa", "Lis").register("FEMALE", bornYearsAgo(24));
		Party blocked = new Party("Olga", "Kot").register("FEMALE", bornYearsAgo(24));
		me.call("POST", "profiles/me/blocked/" + blocked.account.id, null);
		Activity roulette = AppDriver.follow(AppDriver.launchStartup());

		HomeJobs.pullKnob(roulette);

		Activity handshake = AppDriver.next(15000);
		assertEquals(HandshakeActivity.class, handshake.getClass());
		assertEquals("Chat with her?", text(handshake, R.id.handshake_headerTextView));
		assertEquals("Ewa Lis", text(handshake, R.id.handshake_nameTextView));
	}

	@Test
	public void aSpinWithNobodyToDrawShowsTheNoRandomPickError() {
		RouletteActivity roulette = (RouletteActivity) AppDriver.follow(AppDriver.launchStartup());

		HomeJobs.pullKnob(roulette);

		AppDriver.idleUntil(() -> dialogTitle(roulette, "errorDialog") != null);
		assertEquals("Nobody found", dialogTitle(roulette, "errorDialog"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void leavingTheRouletteWithAnUnusedPickReleasesIt() throws Exception {
		Party eve = new Party("Ewa", "Lis").register("FEMALE", bornYearsAgo(24));
		Party other = new Party("Jan", "Bak"); // unregistered: draws, but is never drawn
		ActivityController<RouletteActivity> roulette = HomeJobs.rouletteController();
		// the wheel turns slowly now, so the pick arrives well before the spin's end
		ShadowChoreographer.setPaused(true);
		HomeJobs.pullKnob(roulette.get());
		Field picked = RouletteControl.class.getDeclaredField("pickedProfile");
		picked.setAccessible(true);
		HomeJobs.settle(() -> get(picked, roulette.get().uiControl()) != null);
		assertNull(draw(other, "FEMALE"));

		roulette.pause().stop();
		HomeJobs.settleRestCalls();

		assertEquals(eve.account.id, draw(other, "FEMALE"));
	}

	private static Object get(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

}
