/*
 * Runs the app under Robolectric while the test plays the host. The static initializer starts the
 * local ApiServer before any app class loads. reset and freshProcess wipe app statics and Facebook
 * session state between tests, and Party plays a second user over HTTP with Basic credentials.
 * Activities are launched from the intents the app queued with the shadow application, so next and
 * follow chain screens as Android would. The run helpers step the main looper while real time
 * passes; with the choreographer paused, they move the looper's clock by the time actually waited.
 */
package com.alnovel.bangbang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.alnovel.bangbang.billing.IabHelper;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.URLConnectionRESTRequestRunnable;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.facebook.FacebookAccounts;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import replacement.server.ApiServer;

/**
 * Does the host's part for tests and the start example: the server replacement on this machine,
 * fresh app singletons, Facebook accounts, and activities started as Android would start them.
 */
public final class AppDriver {

	static {
		// Before any app class reads DevSettings.
		ApiServer.start();
	}

	private AppDriver() {
	}

	/** A fresh process, no signed-in account, no cached token, no recorded purchase, a fresh server. */
	public static void reset() throws Exception {
		// Order matters: statics go first, then account and purchase state. start is called again
		// because a test may have stopped the server (Party.call also calls it on a running server
		// for its port). reset then empties the server's data.
		freshProcess();
		FacebookAccounts.signOut();
		FacebookAccounts.cache(null);
		IabHelper.clearPurchasesForTest();
		ApiServer.start();
		ApiServer.reset();
	}

	/** A fresh process of the app: no app singletons or geo headers sent, no Facebook session; what the device keeps stays. */
	public static void freshProcess() throws Exception {
		// Every static non-final field of these two classes is reset by reflection. Final ones are
		// skipped because Field.set cannot change them. A long gets 0L because setting null on a
		// primitive field is refused; all others become null.
		for (Class<?> type : new Class<?>[] { Beans.class, URLConnectionRESTRequestRunnable.class })
			for (Field field : type.getDeclaredFields())
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, field.getType() == long.class ? (Object) 0L : null);
				}
		// Session keeps its active session and callback list in statics, reached here by their
		// private names. Clearing both keeps one test's session and listeners out of the next.
		Field activeSession = Session.class.getDeclaredField("activeSession");
		activeSession.setAccessible(true);
		activeSession.set(null, null);
		// The callback list is emptied in place; the list object itself is kept.
		Field callbacks = Session.class.getDeclaredField("callbacks");
		callbacks.setAccessible(true);
		((List<?>) callbacks.get(null)).clear();
	}

	/** Registers a Facebook account with a picture hosted on this machine. */
	public static FacebookAccounts.Account account(String firstName, String lastName) {
		// The id is a fresh random UUID, so two accounts with the same names stay apart. The
		// picture is a 200x200 JPEG; the last argument is what ApiServer.publishFile returns for
		// its bytes.
		return FacebookAccounts.register(UUID.randomUUID().toString(), firstName, null, lastName,
				ApiServer.publishFile(jpeg(0xff3366cc)));
	}

	/** Registers a Facebook account and signs this device in with it. */
	public static FacebookAccounts.Account signIn(String firstName, String lastName) {
		FacebookAccounts.Account account = account(firstName, lastName);
		// The account must be registered before signIn takes its id.
		FacebookAccounts.signIn(account.id);
		return account;
	}

	public static byte[] jpeg(int color) {
		// Fixed 200x200 size.
		return jpeg(color, 200, 200);
	}

	/** A JPEG picture of one colour and that size. */
	public static byte[] jpeg(int color, int width, int height) {
		// An ARGB_8888 bitmap is filled with the colour and compressed as JPEG at quality 90. The
		// stream's bytes are the whole file.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Runs the main looper until the condition holds; background work gets up to 15 s. */
	public static void idleUntil(BooleanSupplier condition) {
		// The 15 s runs on the wall clock, not the looper's, so background threads get real time.
		// Each pass idles, then checks, then tests the deadline, then sleeps 10 ms. A condition
		// that already holds still costs one idle pass.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			sleep(10);
		}
	}

	/** Runs the main looper and background work for a while. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		// do-while: even millis of 0 or less runs one idle pass and one 10 ms sleep.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible, as a
		// launch on a device does.
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	public static Activity launchStartup() {
		// The main/launcher intent, as the home screen sends it.
		return launch(com.alnovel.bangbang.startup.StartupActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/**
	 * Launches the next activity the app starts within the timeout; null when it starts none. With the choreographer
	 * paused, the app's clock keeps pace meanwhile (see runUntil).
	 */
	@SuppressWarnings("unchecked")
	public static Activity next(long timeoutMillis) {
		// A queued activity is launched at once, without waiting. Otherwise run steps the app, not
		// settling, for up to timeoutMillis. getNextStartedActivity removes the intent from the
		// queue, so each started activity is launched once. A class name the classloader cannot
		// find fails the test.
		if (!started() && !run(AppDriver::started, timeoutMillis, false))
			return null;
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches what the app starts, one after the other, until a screen waits for the user. */
	public static Activity follow(Activity activity) {
		Activity next;
		// Each next waits up to 3 s. The chain ends at the first screen after which nothing starts
		// within that time, so follow always spends about 3 s idling at the end.
		while ((next = next(3000)) != null)
			activity = next;
		return activity;
	}

	/** Hands the result a finished activity set to the activity that started it for result, as Android would. */
	public static void returnResult(Activity finished, Activity caller) {
		// The intent the finished activity was started with identifies the request. The idle pass
		// then runs what onActivityResult posted.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs this device in with that user's account, starts the app and follows it to the roulette, the first home screen. */
	public static RouletteActivity startSignedIn(Party user) {
		// Sign-in must happen before the startup activity launches. Any screen other than the
		// roulette at the end of the chain fails the assertion.
		FacebookAccounts.signIn(user.account.id);
		Activity screen = follow(launchStartup());
		assertEquals(RouletteActivity.class, screen.getClass());
		return (RouletteActivity) screen;
	}

	/** Whether the app has started an activity not launched yet. */
	public static boolean started() {
		// peek leaves the intent queued, unlike next, which takes it.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/**
	 * Runs the app until the condition holds; 15 s bound. With the choreographer paused (ShadowChoreographer.setPaused),
	 * the app's clock keeps pace with the time waited, so its animations and its timers on real time stay in step as on
	 * a device.
	 */
	public static void runUntil(BooleanSupplier condition) {
		// Not settling: each step is 10 ms of real time.
		if (!run(condition, 15000, false))
			throw new AssertionError("timed out waiting");
	}

	/** Runs the app for that long; with the choreographer paused, its clock keeping pace. */
	public static void runFor(long millis) {
		// The deadline is fixed before the loop, so the condition reads only the wall clock.
		// runFor(2500) returns after the first step at or past 2.5 s; with the choreographer
		// paused, the looper's clock has moved about as far.
		long end = System.currentTimeMillis() + millis;
		runUntil(() -> System.currentTimeMillis() >= end);
	}

	/**
	 * With the choreographer paused: runs the app until the condition holds, its clock moving 1 ms a step (layout
	 * passes go on while timers barely move); 15 s bound.
	 */
	public static void settle(BooleanSupplier condition) {
		if (!run(condition, 15000, true))
			throw new AssertionError("timed out waiting");
	}

	/** Settles until no REST call of the app is on its way and the answers are handed back. */
	public static void settleRestCalls() {
		// A REST call counts as under way while any live thread has a stack frame in a class whose
		// name ends in RESTRequestRunnable. Meanwhile settle moves the looper clock 1 ms per 5 ms
		// waited. Once those threads are gone, clock(20) runs the callbacks they posted to the
		// main looper.
		settle(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().endsWith("RESTRequestRunnable"))));
		clock(20);
	}

	/** Moves the main looper's clock that far at once, running what falls due on the way. */
	public static void clock(long millis) {
		// Unlike idle(), which only runs what is due now, idleFor advances the looper's clock and
		// runs each task whose time it passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The dialog the screen shows under that tag ("errorDialog", "messageDialog", "decisionDialog"); null when none. */
	public static DialogFragment dialog(Activity screen, String tag) {
		FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
		// Pending transactions run first, so a dialog shown by a commit not yet executed is found.
		// A fragment without a view counts as no dialog.
		fragments.executePendingTransactions();
		DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
		return dialog == null || dialog.getView() == null ? null : dialog;
	}

	/** The title of the dialog shown under that tag; null when none. */
	public static String dialogTitle(Activity screen, String tag) {
		DialogFragment dialog = dialog(screen, tag);
		// The title sits in R.id.dialog_titleTextView of the dialog's layout.
		return dialog == null ? null : ((TextView) dialog.getView().findViewById(R.id.dialog_titleTextView)).getText().toString();
	}

	/** The message of the dialog shown under that tag; null when none. */
	public static String dialogMessage(Activity screen, String tag) {
		DialogFragment dialog = dialog(screen, tag);
		// The message sits in R.id.dialog_messageTextView.
		return dialog == null ? null : ((TextView) dialog.getView().findViewById(R.id.dialog_messageTextView)).getText().toString();
	}

	/** Runs the main looper until the screen shows a dialog under that tag; returns its title. */
	public static String awaitDialogTitle(Activity screen, String tag) {
		// Uses idleUntil, not runUntil: the looper's clock is not advanced by the time waited.
		idleUntil(() -> dialog(screen, tag) != null);
		return dialogTitle(screen, tag);
	}

	/** Presses a button of the dialog shown under that tag (R.id.dialog_confirmButton, R.id.dialog_cancelButton). */
	public static void press(Activity screen, String tag, int button) {
		// The dialog must already be shown; with none, dialog returns null and this call fails.
		// The idle pass runs what the click posted.
		dialog(screen, tag).getView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A birthdate that many years before today. */
	public static long bornYearsAgo(int years) {
		// GregorianCalendar starts at now in the default time zone. For years 36, the result is
		// this moment 36 years back, in epoch milliseconds.
		Calendar birth = new GregorianCalendar();
		birth.add(Calendar.YEAR, -years);
		return birth.getTimeInMillis();
	}

	/** This device's location, as Android's LocationManager reports it from GPS. */
	public static void locate(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Location and the GPS provider are both enabled before the fix is simulated. The fix is
		// stamped with the current time and an accuracy of 10.
		shadowOf(manager).setLocationEnabled(true);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setAccuracy(10);
		shadowOf(manager).simulateLocation(location);
	}

	public static JsonObject json(String text) {
		// Text that is not a JSON object, such as an array, makes getAsJsonObject throw.
		return JsonParser.parseString(text).getAsJsonObject();
	}

	public static byte[] download(String url) {
		try (InputStream in = new URL(url).openStream()) {
			// The whole body is read. An I/O failure becomes an AssertionError, so the test fails
			// instead of throwing a checked exception.
			return in.readAllBytes();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	public static Bitmap decode(byte[] jpeg) {
		// decodeByteArray gives null for bytes that are no picture.
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	/** This device's camera: takePicture hands its JPEG callback a 640x480 picture of one colour, later, as a camera does. */
	@Implements(Camera.class)
	public static class SelfieCamera extends ShadowCamera {
		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// A new 640x480 JPEG is made on each call. The JPEG callback is posted to the main
			// looper, so it runs on a later idle pass and not inside takePicture. The shutter and
			// raw callbacks are never called.
			byte[] picture = jpeg(0xff33aa55, 640, 480);
			new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture, null));
		}
	}

	/** Another user, played through the server's API as another client would. */
	public static final class Party {

		/**
		 * Fixed at construction; its id and accessToken are the Basic credentials of every call.
		 */
		public final FacebookAccounts.Account account;
		/**
		 * HTTP status of this party's latest call, written by call and read by tests afterwards.
		 */
		public int status;

		public Party(String firstName, String lastName) {
			account = account(firstName, lastName);
		}

		/** Signs up as the app signs a user up: GET me, POST details, POST a photo of the 540x540 size the app uploads. */
		public Party register(String gender, long birthdate) {
			// Same order as the app: GET me, then details, then the photo. The birthdate goes in
			// as epoch milliseconds; gender is pasted into the JSON unescaped.
			call("GET", "profiles/me", null);
			call("POST", "profiles/me", "{\"gender\":\"" + gender + "\",\"dateOfBirth\":" + birthdate + "}");
			call("POST", "profiles/me/photo", jpeg(0xffcc6633, 540, 540));
			return this;
		}

		/** Registers a device of this user with the server; returns its token (GoogleCloudMessaging.sentTo(token): its pushes). */
		public String registerDevice() {
			// Random, so each call registers a new device.
			String token = "device-" + UUID.randomUUID();
			call("POST", "device/register", "{\"deviceToken\":\"" + token + "\",\"os\":\"Android\",\"osVersion\":\"14\"}");
			return token;
		}

		/** Tells the server where this user is, as the people-nearby call does. */
		public Party locate(double latitude, double longitude) {
			// The position goes in the query of the people-nearby GET; the answer is ignored.
			call("GET", "profiles/nearby?latitude=" + latitude + "&longitude=" + longitude, null);
			return this;
		}

		/** The profile of who as this user gets it from the server. */
		public Profile profile(Party who) {
			// The party itself is read through "me", any other through its account id. Gson maps
			// the body onto Profile.
			return new Gson().fromJson(call("GET", "profiles/" + (who == this ? "me" : who.account.id), null), Profile.class);
		}

		/** Invites the user to a chat from no device; returns the invitation id. */
		public String invite(Party user) {
			// A body without chatInviteId, such as an error answer, makes get return null and the
			// call fail.
			return json(call("POST", "chat/invite", "{\"deviceToken\":\"\",\"userId\":\"" + user.account.id + "\"}"))
					.get("chatInviteId").getAsString();
		}

		/** A chat opened through the server: this user invites, the callee confirms; returns the chat id. */
		public String chat(Party callee) {
			// invite(callee) runs first, as this party; the confirmation is sent with the callee's
			// own credentials. The chat id comes from the callee's answer.
			return json(callee.call("POST", "chat/confirm_invitation", "{\"deviceToken\":\"\",\"chatInviteId\":\"" + invite(callee) + "\"}"))
					.get("chatId").getAsString();
		}

		/** Writes a message to the chat. */
		public void write(String chatId, String message) {
			// Built with JsonObject, so quotes in the message are escaped.
			JsonObject body = new JsonObject();
			body.addProperty("message", message);
			// Any status other than 200 fails the test.
			call("POST", "chat/write/" + chatId + "?since=0", body.toString());
			assertEquals(200, status);
		}

		/** Calls /api/private/PATH with this user's credentials; returns the body, sets status. */
		public String call(String method, String path, Object body) {
			try {
				// start() is called on every request for the port it returns. If the server is
				// down, the connection fails with an AssertionError.
				HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.start()
						+ "/api/private/" + path).openConnection();
				connection.setRequestMethod(method);
				// Credentials are "id:accessToken" in UTF-8, Base64-encoded.
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
						(account.id + ":" + account.accessToken).getBytes(StandardCharsets.UTF_8)));
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					// A byte[] body, such as a photo, is written raw; anything else is written as
					// its toString() in UTF-8.
					connection.getOutputStream().write(body instanceof byte[] ? (byte[]) body
							: body.toString().getBytes(StandardCharsets.UTF_8));
				}
				// getResponseCode sends the request and waits for the answer.
				status = connection.getResponseCode();
				// Statuses of 400 and up carry their body on the error stream. That stream can be
				// null, which gives "".
				InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
				return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

	}

	/**
	 * Steps the app until the condition holds (true) or the time is up (false). A step waits a little and runs the main
	 * looper: settling, its clock moves 1 ms; with the choreographer paused, its clock keeps pace with the time waited.
	 */
	private static boolean run(BooleanSupplier condition, long timeoutMillis, boolean settling) {
		// clockStart is Robolectric's uptime clock, and the wall clock bounds the loop. Each step
		// sleeps, then moves the looper, then checks the condition, then tests the timeout, so a
		// step past the deadline still counts if the condition holds. For example, paused after 30
		// ms waited with the clock already 20 ms ahead, clock(10) is run. Math.max keeps the step
		// from going below zero when the clock has run ahead.
		long start = System.currentTimeMillis(), clockStart = SystemClock.uptimeMillis();
		while (true) {
			sleep(settling ? 5 : 10);
			long waited = System.currentTimeMillis() - start;
			if (settling)
				clock(1);
			else if (ShadowChoreographer.isPaused())
				// the clock catches up with the time waited, also when the condition moved it itself
				clock(Math.max(0, waited - (SystemClock.uptimeMillis() - clockStart)));
			else
				shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (waited > timeoutMillis)
				return false;
		}
	}

	private static void sleep(long millis) {
		try {
			// An interrupt ends the test with an AssertionError.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

}
