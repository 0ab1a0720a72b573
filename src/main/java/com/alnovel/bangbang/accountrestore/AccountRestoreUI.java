/*
 * Adds to the base UI a call that restarts the app.
 */
package com.alnovel.bangbang.accountrestore;

import com.alnovel.bangbang.control.BaseUI;

public interface AccountRestoreUI extends BaseUI {

	void finishAndRestartApplication();
	
}
