// Stand-in for the Facebook SDK's Request (sign-in service): answers "me" and "/me/picture" (redirect false) from the session's account, on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = (parameters != null) ? parameters : new Bundle();
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject me = response.getGraphObject();
				callback.onCompleted((me != null) ? new GraphUser(me.getInnerJSONObject()) : null, response);
			}
		});
	}

	/** Answers later on the main thread, never inside this call. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(answer());
			}
		});
	}

	private Response answer() {
		if ((session == null) || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("Session is not open."));
		}
		FacebookAccounts.Account account = session.account;
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		JSONObject json = new JSONObject();
		try {
			if ((httpMethod == HttpMethod.GET) && path.equals("me")) {
				json.put("id", account.id);
				json.put("first_name", account.firstName);
				json.put("middle_name", account.middleName);
				json.put("last_name", account.lastName);
			} else if ((httpMethod == HttpMethod.GET) && path.equals("me/picture")
					&& !parameters.getBoolean("redirect", true)) {
				JSONObject data = new JSONObject();
				data.put("url", account.pictureUrl);
				data.put("is_silhouette", account.silhouette || account.pictureUrl == null);
				json.put("data", data);
			} else {
				// Any other path or method ends in an error here, where the SDK would send the
				// request on to the Graph API.
				return new Response(null, new FacebookRequestError("Not served: " + httpMethod + " " + graphPath));
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		}
		return new Response(new GraphObject(json), null);
	}

}
