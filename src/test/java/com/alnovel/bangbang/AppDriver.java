package com.alnovel.bangbang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alnovel.bangbang.context.Beans;
import com.facebook.FacebookAccounts;
import com.facebook.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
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

	/** A fresh process: no app singletons, no Facebook session, no signed-in account. */
	public static void reset() throws Exception {
		for (Field field : Beans.class.getDeclaredFields())
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				field.set(null, null);
			}
		Field activeSession = Session.class.getDeclaredField("activeSession");
		activeSession.setAccessible(true);
		activeSession.set(null, null);
		Field callbacks = Session.class.getDeclaredField("callbacks");
		callbacks.setAccessible(true);
		((List<?>) callbacks.get(null)).clear();
		FacebookAccounts.signOut();
		ApiServer.start();
		ApiServer.reset();
	}

	/** Registers a Facebook account with a picture hosted on this machine. */
	public static FacebookAccounts.Account account(String firstName, String lastName) {
		return FacebookAccounts.register(UUID.randomUUID().toString(), firstName, null, lastName,
				ApiServer.publishFile(jpeg(0xff3366cc)));
	}

	/** Registers a Facebook account and signs this device in with it. */
	public static FacebookAccounts.Account signIn(String firstName, String lastName) {
		FacebookAccounts.Account account = account(firstName, lastName);
		FacebookAccounts.signIn(account.id);
		return account;
	}

	public static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Runs the main looper until the condition holds; background work gets up to 15 s. */
	public static void idleUntil(BooleanSupplier condition) {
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
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	public static Activity launchStartup() {
		return launch(com.alnovel.bangbang.startup.StartupActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Launches the next activity the app starts within the timeout; null when it starts none. */
	@SuppressWarnings("unchecked")
	public static Activity next(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end)
				return null;
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		try {
			return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches what the app starts, one after the other, until a screen waits for the user. */
	public static Activity follow(Activity activity) {
		Activity next;
		while ((next = next(3000)) != null)
			activity = next;
		return activity;
	}

	/** Hands the result of a finished activity to the one that started it for result, as Android would. */
	public static void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another user, played through the server's API as another client would. */
	public static final class Party {

		public final FacebookAccounts.Account account;
		public int status;

		public Party(String firstName, String lastName) {
			account = account(firstName, lastName);
		}

		/** Signs up as a registered user with a photo: GET me, POST details, POST photo. */
		public Party register(String gender, long birthdate) {
			call("GET", "profiles/me", null);
			call("POST", "profiles/me", "{\"gender\":\"" + gender + "\",\"dateOfBirth\":" + birthdate + "}");
			call("POST", "profiles/me/photo", jpeg(0xffcc6633));
			return this;
		}

		/** Calls /api/private/PATH with this user's credentials; returns the body, sets status. */
		public String call(String method, String path, Object body) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.start()
						+ "/api/private/" + path).openConnection();
				connection.setRequestMethod(method);
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
						(account.id + ":" + account.accessToken).getBytes(StandardCharsets.UTF_8)));
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					connection.getOutputStream().write(body instanceof byte[] ? (byte[]) body
							: body.toString().getBytes(StandardCharsets.UTF_8));
				}
				status = connection.getResponseCode();
				InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
				return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

}
