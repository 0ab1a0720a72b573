/*
 * Tests the roulette screen end to end under Robolectric, through the AppDriver and HomeBase
 * helpers. setUp clears the driver's state and registers the caller, a 25-year-old male, before
 * every test. Each test then registers any other parties, starts the roulette signed in as the
 * caller and pulls the knob. It then checks where the spin leads: to a handshake with a drawn
 * partner, to an error dialog when nobody can be drawn, or to the release of a pick that is still
 * unused when the screen stops.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AppDriver.awaitDialogTitle;
import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static com.alnovel.bangbang.AppDriver.text;
import static com.alnovel.bangbang.HomeBase.draw;
import static com.alnovel.bangbang.HomeBase.pullKnob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
		me = new Party("Adam", "Nowak").register("MALE", bornYearsAgo(25));
	}

	@Test
	public void pullingTheKnobSpinsToADrawnPartnerAndOpensTheHandshakeAsCaller() {
		new Party("Ewa", "Lis").register("FEMALE", bornYearsAgo(24));
		// Olga is registered and then blocked by the caller on the next line, so Ewa is the only
		// woman left to draw, and the name assertion below expects her.
		Party blocked = new Party("Olga", "Kot").register("FEMALE", bornYearsAgo(24));
		me.call("POST", "profiles/me/blocked/" + blocked.account.id, null);
		Activity roulette = AppDriver.startSignedIn(me);
		// a photo of the wheel draws in a ring on a canvas of its own, as a display list records it
		View photo = roulette.findViewById(R.id.roulette_item_photoImageView);
		// Layout gives the view a 100 by 100 size, which matches the bitmap, so the draw has real
		// bounds to paint in.
		photo.layout(0, 0, 100, 100);
		photo.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

		pullKnob(roulette);

		// The spin must end before the handshake opens, so this call gets 15000 to wait with,
		// while the startup tests pass 0.
		Activity handshake = AppDriver.next(15000);
		assertEquals(HandshakeActivity.class, handshake.getClass());
		assertEquals("Chat with her?", text(handshake, R.id.handshake_headerTextView));
		assertEquals("Ewa Lis", text(handshake, R.id.handshake_nameTextView));
	}

	@Test
	public void aSpinWithNobodyToDrawShowsTheNoRandomPickError() {
		// Only the caller is registered in this test, so the draw has no candidate to return.
		RouletteActivity roulette = AppDriver.startSignedIn(me);

		pullKnob(roulette);

		assertEquals("Nobody found", awaitDialogTitle(roulette, "errorDialog"));
		// No activity was started, so the error keeps the user on the roulette instead of moving
		// on to a handshake.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void leavingTheRouletteWithAnUnusedPickReleasesIt() throws Exception {
		Party eve = new Party("Ewa", "Lis").register("FEMALE", bornYearsAgo(24));
		Party other = new Party("Jan", "Bak"); // unregistered: draws, but is never drawn
		ActivityController<RouletteActivity> roulette = HomeBase.rouletteController(me);
		// the wheel turns slowly now, so the pick arrives well before the spin's end
		ShadowChoreographer.setPaused(true);
		pullKnob(roulette.get());
		// pickedProfile is private to RouletteControl, so reflection reads it to tell when a
		// partner has been picked during the spin.
		Field picked = RouletteControl.class.getDeclaredField("pickedProfile");
		picked.setAccessible(true);
		// This waits until RouletteControl holds a non-null pick, so the check below runs while
		// Ewa is held.
		AppDriver.settle(() -> get(picked, roulette.get().uiControl()) != null);
		// While the caller holds Ewa, a FEMALE draw for another party gives null, so a held pick
		// is not handed out a second time.
		assertNull(draw(other, "FEMALE"));

		// Pausing and stopping the screen with the pick unused is what should release it, and
		// settleRestCalls lets the server calls this causes finish before the check.
		roulette.pause().stop();
		AppDriver.settleRestCalls();

		// Once released, Ewa can be drawn again, this time by the other party.
		assertEquals(eve.account.id, draw(other, "FEMALE"));
	}

	/**
	 * This turns IllegalAccessException into an AssertionError, so the settle lambda need not
	 * handle a checked exception; because setAccessible(true) runs first, the exception is not
	 * expected.
	 */
	private static Object get(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

}
