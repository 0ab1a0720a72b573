/*
 * Wraps the Facebook SDK's active Session to report login state, hand out the access token, and
 * run two asynchronous Graph requests: the current user's profile and a 200 by 200 profile
 * picture. The constructor restores a cached session only when none is active, and each request
 * method checks isUserLoggedIn before calling the SDK. Results always reach the caller through the
 * handler interfaces from FacebookAPI. When no session is open, the handler still gets a null
 * result, posted to the main looper.
 */
package com.alnovel.bangbang.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultFacebookAPI implements FacebookAPI {

	private static final int PROFILE_PHOTO_SIZE = 200;

	/**
	 * Bound to the main looper; used only to deliver null results when no session is open.
	 */
	private Handler uiThreadHandler = new Handler(Looper.getMainLooper());

	public DefaultFacebookAPI(Context context) {
		// Leaves an already active session in place and restores from the cache only when there is
		// none.
		if (Session.getActiveSession() == null) {
			Session.openActiveSessionFromCache(context);
		}
	}

	@Override
	public boolean isUserLoggedIn() {
		Session session = Session.getActiveSession();
		return (session != null) && session.isOpened();
	}

	@Override
	public void clearSession() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	@Override
	public String getAccessToken() {
		String token = null;
		// Yields null whenever there is no open session, so callers must handle a missing token.
		if (isUserLoggedIn()) {
			token = Session.getActiveSession().getAccessToken();
		}
		return token;
	}

	@Override
	public void executeMeRequest(final MeRequestHandler handler) {
		if (isUserLoggedIn()) {
			executeAsyncMeRequest(handler);
		} else {
			// Posting rather than calling directly makes the null result arrive later, on the main
			// thread, after this method has returned.
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onMeRequestFinished(null);
				}
			});
		}
	}

	@Override
	public void executeProfilePhotoRequest(final ProfilePhotoRequestHandler handler) {
		if (isUserLoggedIn()) {
			executeAsyncPictureRequest(handler);
		} else {
			uiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onProfilePhotoRequestFinished(null);
				}
			});
		}
	}

	private void executeAsyncMeRequest(final MeRequestHandler handler) {
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				FacebookProfileInfo profileInfo = null;
				// The SDK passes a null user when the request fails, and then the handler receives
				// null.
				if (user != null) {
					profileInfo = new FacebookProfileInfo(user.getId(), user.getFirstName(),
							user.getMiddleName(), user.getLastName());
				}
				handler.onMeRequestFinished(profileInfo);
			}
		}).executeAsync();
	}

	private void executeAsyncPictureRequest(final ProfilePhotoRequestHandler handler) {
		Bundle params = createAsyncProfilePhotoRequestParams();
		new Request(Session.getActiveSession(), "/me/picture", params, HttpMethod.GET, new Request.Callback() {
			public void onCompleted(Response response) {
				FacebookProfilePhotoInfo profilePhotoInfo = null;
				// A null response or a Graph error leaves profilePhotoInfo null, and the handler
				// is still called with that null.
				if ((response != null) && (response.getError() == null)) {
					JSONObject graphResponse;
					try {
						graphResponse = response
										.getGraphObject()
										.getInnerJSONObject()
										.getJSONObject("data");
						// A missing "data", "is_silhouette" or "url" key raises JSONException,
						// which is caught, so the handler still runs with null.
						profilePhotoInfo = new FacebookProfilePhotoInfo((Boolean) graphResponse.get("is_silhouette"),
								(String) graphResponse.get("url"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.onProfilePhotoRequestFinished(profilePhotoInfo);
			}
		}).executeAsync();
	}

	private Bundle createAsyncProfilePhotoRequestParams() {
		Bundle params = new Bundle();
		// With redirect disabled, the Graph API answers with JSON holding the picture URL instead
		// of redirecting to the image bytes.
		params.putBoolean("redirect", false);
		// Equal height and width ask for a square picture of PROFILE_PHOTO_SIZE pixels.
		params.putString("height", Integer.toString(PROFILE_PHOTO_SIZE));
		params.putString("width", Integer.toString(PROFILE_PHOTO_SIZE));
		return params;
	}

}
