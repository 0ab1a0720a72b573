/*
 * Checks which screen the app opens first, depending on the sign-in state: with no account it
 * lands on login, and with a signed-in account it opens the splash screen. reset runs before each
 * test so that both tests start from the same state.
 */
package com.alnovel.bangbang;

import static org.junit.Assert.assertEquals;

import com.alnovel.bangbang.login.LoginActivity;
import com.alnovel.bangbang.splashscreen.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void startWithoutAccountLandsOnLogin() {
		AppDriver.launchStartup();
		assertEquals(LoginActivity.class, AppDriver.next(0).getClass());
	}

	@Test
	public void startWithSignedInAccountOpensSplashScreen() {
		AppDriver.signIn("Anna", "Nowak");
		AppDriver.launchStartup();
		assertEquals(SplashScreenActivity.class, AppDriver.next(0).getClass());
	}

}
