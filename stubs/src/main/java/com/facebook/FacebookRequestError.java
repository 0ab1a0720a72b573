// Stand-in for the Facebook SDK's FacebookRequestError (sign-in service): why a Graph request of the stand-in failed.
package com.facebook;

public final class FacebookRequestError {

	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}

}
