// Stand-in for the Facebook SDK's UiLifecycleHelper (sign-in service): hands the activity's status callback to the Session stand-in while the activity is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * Restores no session here, unlike the SDK.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		if (!Session.callbacks.contains(callback)) {
			Session.callbacks.add(callback);
		}
	}

	public void onPause() {
		Session.callbacks.remove(callback);
	}

	public void onDestroy() {
		Session.callbacks.remove(callback);
	}

	/** The stand-in's login starts no activity, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Saves no session into outState, unlike the SDK.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

}
