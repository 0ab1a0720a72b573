package com.alnovel.bangbang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.profile.ProfilePhotoPreviewActivity;
import com.alnovel.bangbang.rating.RatingActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.bangbang.selfiemaker.SelfieMakerActivity;
import com.facebook.FacebookAccounts;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Shared setup of the home-screen tests: this device's user, registered, signed in. */
abstract class HomeBase {

	static final int YEAR = new GregorianCalendar().get(Calendar.YEAR);

	/** Robolectric's camera, its JPEG callback given the picture the test holds. */
	@Implements(Camera.class)
	public static class SelfieCamera extends ShadowCamera {
		static byte[] picture;
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(picture, camera);
		}
	}

	AppDriver.Party me;

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
		me = party("Anna", "Nowak", "FEMALE", 25);
		FacebookAccounts.signIn(me.account.id);
	}

	/** A registered user whose photo is the 540-pixel square the app uploads for a profile. */
	static AppDriver.Party party(String first, String last, String gender, int age) {
		AppDriver.Party party = new AppDriver.Party(first, last).register(gender, new GregorianCalendar(YEAR - age, 5, 15).getTimeInMillis());
		Bitmap photo = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffcc6633);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		party.call("POST", "profiles/me/photo", jpeg.toByteArray());
		return party;
	}

	/** The app from its start to the roulette, the first home screen. */
	static RouletteActivity start() {
		Activity screen = AppDriver.follow(AppDriver.launchStartup());
		assertEquals(RouletteActivity.class, screen.getClass());
		return (RouletteActivity) screen;
	}

	/** Opens the screen's sidepane unless open, taps one of its buttons once the pane is open, and returns what that starts. */
	static Activity sidepane(Activity screen, int button) {
		View target = screen.findViewById(button);
		for (int id : new int[] { R.id.roulette_sidepaneButton, R.id.profile_sidepaneButton, R.id.peoplenearby_sidepaneButton,
				R.id.contacts_sidepaneButton })
			if (screen.findViewById(id) != null && !target.isEnabled())
				screen.findViewById(id).performClick();
		AppDriver.idleUntil(target::isEnabled);
		target.performClick();
		return AppDriver.next(3000);
	}

	/** A chat opened through the server: the caller invites, the callee confirms; returns the chat id. */
	static String chat(AppDriver.Party caller, AppDriver.Party callee) {
		String invite = JsonParser.parseString(caller.call("POST", "chat/invite",
				"{\"deviceToken\":\"\",\"userId\":\"" + callee.account.id + "\"}")).getAsJsonObject().get("chatInviteId").getAsString();
		return JsonParser.parseString(callee.call("POST", "chat/confirm_invitation",
				"{\"deviceToken\":\"\",\"chatInviteId\":\"" + invite + "\"}")).getAsJsonObject().get("chatId").getAsString();
	}

	/** Two users made friends in a chat, as the server does on [CONTACT-CONFIRMED]. */
	static void befriend(AppDriver.Party a, AppDriver.Party b) {
		a.call("POST", "chat/write/" + chat(a, b) + "?since=0", "{\"message\":\"[CONTACT-CONFIRMED]\"}");
		assertEquals(200, a.status);
	}

	/** The rating screen as a chat with a non-friend hands it over when it ends. */
	RatingActivity rating(AppDriver.Party party) {
		String chatId = chat(me, party);
		RouletteActivity home = start();
		me.call("DELETE", "chat/" + chatId, null);
		return AppDriver.launch(RatingActivity.class, new Intent(home, RatingActivity.class).putExtras(home.getIntent())
				.putExtra("EXTRA_CHAT_ID", chatId).putExtra("EXTRA_PARTY_PROFILE", profile(me, party)));
	}

	/** This device's location, as Android's LocationManager reports it from GPS. */
	static void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}

	/** The profile of who as the viewer gets it from the server. */
	static Profile profile(AppDriver.Party viewer, AppDriver.Party who) {
		return new Gson().fromJson(viewer.call("GET", "profiles/" + (viewer == who ? "me" : who.account.id), null), Profile.class);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A finger put on the seek bar at the given position and lifted. */
	static void touch(SeekBar bar, int progress) {
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
			bar.dispatchTouchEvent(event);
			event.recycle();
		}
		AppDriver.idleFor(0);
	}

	/** The decision dialog the screen shows; null when none. */
	static DialogFragment decision(Activity screen) {
		AppDriver.idleFor(0);
		return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("decisionDialog");
	}

	static void confirm(Activity screen) {
		decision(screen).getView().findViewById(R.id.dialog_confirmButton).performClick();
		AppDriver.idleFor(0);
	}

	/** The title of the error dialog the screen shows; null when none. */
	static String error(Activity screen) {
		AppDriver.idleFor(0);
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("errorDialog");
		return dialog == null ? null : ((TextView) dialog.getView().findViewById(R.id.dialog_titleTextView)).getText().toString();
	}

	/** A pull to refresh: the refresh layout tells its listener, as it does once the pulled spinner settles. */
	static void pull(Activity screen, int layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(layout))).onRefresh();
	}

	/** A long press on the list's row and a tap on the item of the context menu it opens. */
	static void menu(ListView list, int row, int item) {
		list.getChildAt(row).performLongClick();
		AppDriver.idleFor(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
		AppDriver.idleFor(0);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((Profile) list.getItemAtPosition(i)).getName());
		return names;
	}

	/** The names in a list of profiles the server answers. */
	static List<String> names(String profiles) {
		List<String> names = new ArrayList<>();
		for (JsonElement profile : JsonParser.parseString(profiles).getAsJsonArray())
			names.add(profile.getAsJsonObject().get("name").getAsString());
		return names;
	}

	/** A selfie taken from the profile screen with the camera's picture, up to the preview it opens. */
	static Activity preview(Activity profile) {
		SelfieCamera.picture = AppDriver.jpeg(0xff2266dd);
		profile.findViewById(R.id.profile_profileView).performClick();
		Activity selfie = AppDriver.next(3000);
		assertEquals(SelfieMakerActivity.class, selfie.getClass());
		selfie.findViewById(R.id.selfiemaker_bottomLayout).performClick();
		AppDriver.idleUntil(selfie::isFinishing);
		AppDriver.returnResult(selfie, profile);
		Activity preview = AppDriver.next(3000);
		assertEquals(ProfilePhotoPreviewActivity.class, preview.getClass());
		return preview;
	}

	static byte[] download(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

}
