/*
 * Shared setup and steps for the Robolectric home-screen tests. Before every test the driver is
 * reset and this device's user is registered, so each test starts from one known user. Subclasses
 * reach the roulette through start or rouletteController and then drive the screens as a user
 * would. They drag the knob and touch seek bars with MotionEvents, open the sidepane, fire a pull
 * to refresh through the layout's listener, and long-press list rows. Most steps end by running
 * the main looper (idleFor, idleUntil, next), so the app's asynchronous work has landed before the
 * caller asserts.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.profile.ProfilePhotoPreviewActivity;
import com.alnovel.bangbang.rating.RatingActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.bangbang.selfiemaker.SelfieMakerActivity;
import com.facebook.FacebookAccounts;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared setup of the home-screen tests (this device's user, registered) and the steps of the home screens the
 * roulette, filter, handshake and home tests share: the knob gesture, the sidepane, lists, the selfie.
 */
abstract class HomeBase {

	/**
	 * This device's user, replaced before each test. The instance helpers (start, rating) act as
	 * this user, which is why they are not static.
	 */
	Party me;

	@Before
	public void setUp() throws Exception {
		// The reset runs before the registration, so the user registered next belongs to this test
		// alone.
		AppDriver.reset();
		me = new Party("Anna", "Nowak").register("FEMALE", bornYearsAgo(25));
	}

	/** The app from its start to the roulette, the first home screen. */
	RouletteActivity start() {
		return AppDriver.startSignedIn(me);
	}

	/** Starts the app signed in with that user's account and launches the roulette it reaches, keeping hold of its lifecycle. */
	static ActivityController<RouletteActivity> rouletteController(Party user) {
		// The account is signed in before startup is launched, so the launch already finds a
		// signed-in user.
		FacebookAccounts.signIn(user.account.id);
		AppDriver.launchStartup();
		AppDriver.next(0);
		// The driver does not launch the roulette here. The intent startup sent is taken from the
		// shadow application and built below, so the returned controller owns the roulette's
		// lifecycle.
		AppDriver.idleUntil(AppDriver::started);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Robolectric's setup drives the activity through create, start and resume, so the
		// roulette is visible when returned.
		return Robolectric.buildActivity(RouletteActivity.class, intent).setup();
	}

	/** Drags the roulette knob down its whole track with real touch events and lets go. */
	static void pullKnob(Activity roulette) {
		View knob = roulette.findViewById(R.id.roulette_knobImageView);
		// The drag length is the height of the knob's track view, so the release point is one full
		// track below the knob's centre.
		int track = roulette.findViewById(R.id.roulette_knobView).getHeight();
		int[] at = new int[2];
		knob.getLocationOnScreen(at);
		// Centre of the knob in screen coordinates; a 40×40 knob at (100, 200) gives x = 120, y =
		// 220.
		float x = at[0] + knob.getWidth() / 2f, y = at[1] + knob.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 16 ms apart, each a tenth of the track further down; with a 300 px track the
		// fifth move is at y + 150 and the tenth at y + 300.
		for (int i = 1; i <= 10; i++)
			knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + track * i / 10f, 0));
		// The release comes at the bottom of the track, after the last move, which completes the
		// gesture.
		knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + track, 0));
	}

	/**
	 * Pulls the knob and launches the handshake screen the spin ends in. From then on the app's animations and
	 * timers move only as the main looper's clock moves (AppDriver.settle, clock).
	 */
	static HandshakeActivity spinToHandshake(Activity roulette) {
		pullKnob(roulette);
		// The spin must have started the next screen before the choreographer is paused; pausing
		// earlier would freeze the roulette's own animation.
		AppDriver.idleUntil(AppDriver::started);
		ShadowChoreographer.setPaused(true);
		return (HandshakeActivity) AppDriver.next(0);
	}

	/** The id of the profile another user draws with only the gender filter; null on 204. */
	static String draw(Party party, String gender) {
		String body = party.call("GET", "profiles/draw_for_chat?filterGender=" + gender, null);
		// The status is read after the call; 204 means no profile could be drawn, and any other
		// answer must be an object with an id.
		return party.status == 204 ? null : AppDriver.json(body).get("id").getAsString();
	}

	/** Opens the screen's sidepane unless open, taps one of its buttons once the pane is open, and returns what that starts. */
	static Activity sidepane(Activity screen, int button) {
		View target = screen.findViewById(button);
		// Whichever of these sidepane buttons the current screen has is clicked, and only while
		// the target button is still disabled, which is taken as the pane being closed.
		for (int id : new int[] { R.id.roulette_sidepaneButton, R.id.profile_sidepaneButton, R.id.peoplenearby_sidepaneButton,
				R.id.contacts_sidepaneButton })
			if (screen.findViewById(id) != null && !target.isEnabled())
				screen.findViewById(id).performClick();
		// The pane opens over time; the target is clicked only once it is enabled.
		AppDriver.idleUntil(target::isEnabled);
		target.performClick();
		// May return null when the button starts no screen, as with logout, which only opens a
		// dialog.
		return AppDriver.next(3000);
	}

	/** Two users made friends in a chat, as the server does on [CONTACT-CONFIRMED]. */
	static void befriend(Party a, Party b) {
		// The first party writes the marker into its chat with the second, so the chat id comes
		// from a.chat(b).
		a.write(a.chat(b), "[CONTACT-CONFIRMED]");
	}

	/** The rating screen as a chat with a non-friend hands it over when it ends. */
	RatingActivity rating(Party party) {
		// The chat id is fetched before the app starts, so the chat already exists when the home
		// screen loads.
		String chatId = me.chat(party);
		RouletteActivity home = start();
		// The chat is deleted on the server before the rating screen opens, the state a finished
		// chat leaves behind.
		me.call("DELETE", "chat/" + chatId, null);
		// The rating screen gets the home screen's extras, plus the chat id and the party's
		// profile as the user sees it.
		return AppDriver.launch(RatingActivity.class, new Intent(home, RatingActivity.class).putExtras(home.getIntent())
				.putExtra("EXTRA_CHAT_ID", chatId).putExtra("EXTRA_PARTY_PROFILE", me.profile(party)));
	}

	/** A finger put on the seek bar at the given position and lifted. */
	static void touch(SeekBar bar, int progress) {
		// The x position of a progress value on the track between the paddings; width 200,
		// paddings 10 and 10, max 10 and progress 6 give 10 + 180 × 6 / 10 = 118.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap; each event is recycled once it
		// has been dispatched.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
			bar.dispatchTouchEvent(event);
			event.recycle();
		}
		// Running what is queued now lets the bar's listeners update the screen before the caller
		// reads it.
		AppDriver.idleFor(0);
	}

	/** A pull to refresh: the refresh layout tells its listener, as it does once the pulled spinner settles. */
	static void pull(Activity screen, int layout) throws Exception {
		// The listener is read by reflection from the support layout's private field and called
		// directly, skipping the spinner animation. The layout's refreshing flag is left to the
		// screen.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(layout))).onRefresh();
	}

	/** A long press on the list's row and a tap on the item of the context menu it opens. */
	static void menu(ListView list, int row, int item) {
		// row indexes the visible children, not the adapter; the looper run lets the context
		// dialog appear.
		list.getChildAt(row).performLongClick();
		AppDriver.idleFor(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
		AppDriver.idleFor(0);
	}

	/**
	 * Reads every adapter item, visible or not, in adapter order; each item must be a Profile.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((Profile) list.getItemAtPosition(i)).getName());
		return names;
	}

	/** The names in a list of profiles the server answers. */
	static List<String> names(String profiles) {
		List<String> names = new ArrayList<>();
		// The body must be a JSON array of objects that each have a name; order is kept.
		for (JsonElement profile : JsonParser.parseString(profiles).getAsJsonArray())
			names.add(profile.getAsJsonObject().get("name").getAsString());
		return names;
	}

	/** A selfie taken from the profile screen with the camera (AppDriver.SelfieCamera), up to the preview it opens. */
	static Activity preview(Activity profile) {
		// A click on the profile picture opens the selfie maker, and a click on its bottom bar
		// takes the picture with the shadow camera.
		profile.findViewById(R.id.profile_profileView).performClick();
		Activity selfie = AppDriver.next(3000);
		assertEquals(SelfieMakerActivity.class, selfie.getClass());
		selfie.findViewById(R.id.selfiemaker_bottomLayout).performClick();
		AppDriver.idleUntil(selfie::isFinishing);
		// The selfie screen's result is passed back to the profile screen by hand, and the profile
		// screen then opens the preview.
		AppDriver.returnResult(selfie, profile);
		Activity preview = AppDriver.next(3000);
		assertEquals(ProfilePhotoPreviewActivity.class, preview.getClass());
		return preview;
	}

}
