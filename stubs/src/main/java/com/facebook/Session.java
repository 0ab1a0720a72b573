// Stand-in for the Facebook SDK's Session (sign-in service): a login opens with the account FacebookAccounts says this device is signed in with and caches its token; a start opens from that cache.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	/** Callbacks of the resumed UiLifecycleHelpers; they hear the active session's state changes. */
	static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	final FacebookAccounts.Account account;
	private SessionState state;

	private Session(FacebookAccounts.Account account) {
		this.account = account;
		// A session here is open from the moment it is constructed, with no login flow, whereas
		// the SDK's new Session starts in a created state and needs an open call.
		this.state = (account != null) ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Opens and makes active a session while the app has a token cached; null otherwise. */
	public static Session openActiveSessionFromCache(Context context) {
		FacebookAccounts.Account account = FacebookAccounts.getCached();
		if (account == null) {
			return null;
		}
		activeSession = new Session(account);
		return activeSession;
	}

	/** The LoginButton stand-in's login: opens with the signed-in account, or fails when there is none. */
	public static void openForLogin() {
		Session session = new Session(FacebookAccounts.getSignedIn());
		if (session.isOpened()) {
			activeSession = session;
			FacebookAccounts.cache(session.account);
			session.notifyCallbacks(null);
		} else {
			session.notifyCallbacks(new Exception("No Facebook account is signed in on this device."));
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return isOpened() ? account.accessToken : null;
	}

	public void closeAndClearTokenInformation() {
		if (isOpened()) {
			FacebookAccounts.cache(null);
			state = SessionState.CLOSED;
			notifyCallbacks(null);
		}
	}

	private void notifyCallbacks(final Exception exception) {
		final SessionState notifiedState = state;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, notifiedState, exception);
				}
			}
		});
	}

}
