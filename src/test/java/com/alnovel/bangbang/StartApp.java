/*
 * Runs as a JUnit test only to produce a screenshot. The reset and the optional sign-in must
 * happen before launchStartup, and follow walks the screens from there. The decor view of the
 * activity it ends on is then drawn into a bitmap and written out as a PNG.
 */
package com.alnovel.bangbang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example, no test of its own: starts the app in its host, Robolectric, against the
 * server replacement, follows its screens until one waits for the user, and saves that screen as
 * target/start-screen.png. -Dstart.signedIn=true starts with a signed-in Facebook account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver.reset();
		// Boolean.getBoolean reads a system property, so a run with the property missing, or set
		// to anything but true, stays signed out.
		if (Boolean.getBoolean("start.signedIn"))
			AppDriver.signIn("Anna", "Nowak");
		Activity screen = AppDriver.follow(AppDriver.launchStartup());
		View view = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode on the
		// class makes the draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen waiting for the user: " + screen.getClass().getSimpleName()
				+ " (" + file.getAbsolutePath() + ")");
	}

}
