package com.alnovel.bangbang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Steps the roulette, filter and handshake tests share: the knob gesture, dialogs, another user's device. */
final class HomeJobs {

	private HomeJobs() {
	}

	static long bornYearsAgo(int years) {
		Calendar birth = new GregorianCalendar();
		birth.add(Calendar.YEAR, -years);
		return birth.getTimeInMillis();
	}

	/** Starts the app signed in and launches the roulette it reaches, keeping hold of its lifecycle. */
	static ActivityController<RouletteActivity> rouletteController() {
		AppDriver.launchStartup();
		AppDriver.next(0);
		AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(RouletteActivity.class, intent).setup();
	}

	/** Drags the roulette knob down its whole track with real touch events and lets go. */
	static void pullKnob(Activity roulette) {
		View knob = roulette.findViewById(R.id.roulette_knobImageView);
		int track = roulette.findViewById(R.id.roulette_knobView).getHeight();
		int[] at = new int[2];
		knob.getLocationOnScreen(at);
		float x = at[0] + knob.getWidth() / 2f, y = at[1] + knob.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + track * i / 10f, 0));
		knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + track, 0));
	}

	/**
	 * Pulls the knob and launches the handshake screen the spin ends in. From then on the app's
	 * animations and timers move only as the main looper's clock moves (settle, idleFor).
	 */
	static HandshakeActivity spinToHandshake(Activity roulette) {
		pullKnob(roulette);
		AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ShadowChoreographer.setPaused(true);
		return (HandshakeActivity) AppDriver.next(0);
	}

	/**
	 * With the choreographer paused: runs the main looper, its clock moving 1 ms a step (so
	 * layout passes go on while timers barely move), until the condition holds; 15 s bound.
	 */
	static void settle(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Settles until no REST call of the app is on its way and the answers are handed back. */
	static void settleRestCalls() {
		settle(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().endsWith("RESTRequestRunnable"))));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Title of the dialog shown under that tag ("errorDialog", "messageDialog", "decisionDialog"); null when none. */
	static String dialogTitle(FragmentActivity activity, String tag) {
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return dialog == null || dialog.getView() == null ? null
				: ((TextView) dialog.getView().findViewById(R.id.dialog_titleTextView)).getText().toString();
	}

	/** Registers a device of that user with the server; its pushes are read with pushes(token). */
	static String device(AppDriver.Party party) {
		String token = "device-" + UUID.randomUUID();
		party.call("POST", "device/register", "{\"deviceToken\":\"" + token + "\",\"os\":\"Android\",\"osVersion\":\"14\"}");
		return token;
	}

	/** The last push of that type sent to the device token; null when none. */
	static JsonObject push(String token, String type) {
		List<String> sent = GoogleCloudMessaging.sentTo(token);
		for (int i = sent.size() - 1; i >= 0; i--) {
			JsonObject message = JsonParser.parseString(sent.get(i)).getAsJsonObject();
			if (message.get("type").getAsString().equals(type))
				return message;
		}
		return null;
	}

	/** The id of the profile another user draws with only the gender filter; null on 204. */
	static String draw(AppDriver.Party party, String gender) {
		String body = party.call("GET", "profiles/draw_for_chat?filterGender=" + gender, null);
		return party.status == 204 ? null : JsonParser.parseString(body).getAsJsonObject().get("id").getAsString();
	}

}
