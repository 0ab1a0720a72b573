/*
 * Describes a GET for profiles near a coordinate pair, decoded as a list of Profile objects. The
 * coordinates travel in the query string: buildQuery hands this whole request to the query
 * builder, and the two getters expose latitude and longitude. Both payload builders return null,
 * so no body is built. When a response arrives, notifyHandlerOnResponseReceived forwards the
 * status code and list to the nested Handler and drops the response headers.
 */
package com.alnovel.bangbang.rest.request;

import com.google.gson.reflect.TypeToken;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GetNearbyProfilesRequest extends RESTRequest<GetNearbyProfilesRequest.Handler, ArrayList<Profile>>{

	/**
	 * Stored as given at construction with no range check here, so out-of-range degrees reach the
	 * query builder unchanged.
	 */
	private double latitude, longitude;

	public GetNearbyProfilesRequest(RESTCredentials creds,
									double latitude,
									double longitude) {
		super(creds);
		
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.GET;
	}

	@Override
	public String getAPIPath() {
		return "/private/profiles/nearby";
	}

	@Override
	public String buildTextPayload(RESTPayloadBuilder builder) {
		return null;
	}

	@Override
	public byte[] buildBinaryPayload(RESTPayloadBuilder builder) {
		return null;
	}

	@Override
	public String buildQuery(RESTQueryBuilder builder) {
		return builder.buildQuery(this);
	}

	@Override
	public Type getResponseType() {
		// An anonymous TypeToken subclass keeps the generic argument, so the deserializer sees
		// ArrayList<Profile> rather than a raw ArrayList, which a plain class literal cannot
		// express.
		return new TypeToken<ArrayList<Profile>>(){}.getType();
	}

	@Override
	public void notifyHandlerOnResponseReceived(
			Handler handler, int statusCode, ArrayList<Profile> response, HashMap<String, RESTHeader> responseHeaders) {
		handler.onGetNearbyProfilesResponseReceived(
				this, statusCode, response);
	}
	
	public interface Handler {
		public void onGetNearbyProfilesResponseReceived(
				GetNearbyProfilesRequest request, int statusCode, ArrayList<Profile> response);
	}

}
