/*
 * Adds splash-only callbacks to the login UI: spinner restart, exit, relaunch.
 */
package com.alnovel.bangbang.splashscreen;

import com.alnovel.bangbang.login.BaseLoginUI;

public interface SplashScreenUI extends BaseLoginUI {
    void restartSpinnerAnimation();
    
    
    void finishAndExitApp();
    
    
    void finishAndRelaunchApp();
}
