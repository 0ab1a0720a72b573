// Stand-in for the Facebook SDK's SessionState (sign-in service): the states the Session stand-in reaches.
package com.facebook;

/**
 * Fewer states than the SDK's, which also has CREATED, OPENING and OPENED_TOKEN_UPDATED.
 */
public enum SessionState {
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
