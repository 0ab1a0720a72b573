/*
 * Chooses its target in onCreate, before any layout, and finishes at once so that back never
 * returns to it.
 */
package com.alnovel.bangbang.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.login.LoginActivity;
import com.alnovel.bangbang.splashscreen.SplashScreenActivity;

/**
 * Launcher with no UI of its own: a signed-in user goes through the splash screen's automatic
 * login, anyone else to the login screen. All extras it was started with are forwarded.
 */
public class StartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class<?> next = Beans.getFacebookAPI(this).isUserLoggedIn()
                ? SplashScreenActivity.class : LoginActivity.class;
        // putExtras(Intent) copies the whole extras bundle. An intent started without extras adds
        // nothing.
        startActivity(new Intent(this, next).putExtras(getIntent()));
        finish();
    }

}
