/*
 * Lets the control switch the screen between buy and premium modes.
 */
package com.alnovel.bangbang.boostprofile;

import com.alnovel.bangbang.control.BaseUI;

public interface BoostProfileUI extends BaseUI {

    void switchToBuyMode();

    void switchToPremiumMode();
    
}
