/*
 * Contract for Facebook login state and asynchronous profile lookups; results come back through
 * the two nested handler interfaces, and DefaultFacebookAPI passes null when it is not logged in
 * or the request failed.
 */
package com.alnovel.bangbang.facebook;

public interface FacebookAPI {

	public interface MeRequestHandler {
		void onMeRequestFinished(FacebookProfileInfo profileInfo);
	}

	public interface ProfilePhotoRequestHandler {
		void onProfilePhotoRequestFinished(FacebookProfilePhotoInfo profilePhotoInfo);
	}

	boolean isUserLoggedIn();

	void clearSession();

	String getAccessToken();

	void executeMeRequest(MeRequestHandler handler);

	void executeProfilePhotoRequest(ProfilePhotoRequestHandler handler);

}
