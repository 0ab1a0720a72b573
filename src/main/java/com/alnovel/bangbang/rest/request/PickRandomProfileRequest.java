/*
 * Describes a GET that asks the server to draw one random Profile, shaped by a set of draw filters
 * and the device's location. The filters are stored at construction, but the location is not: each
 * time buildQuery runs, it asks the GeoLocationProvider for its current location and passes that,
 * with this request, to the query builder. No body is built. The single Profile and status code
 * reach the Handler without the headers.
 */
package com.alnovel.bangbang.rest.request;

import com.alnovel.bangbang.filter.ProfileDrawFilters;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.RESTHeader;
import com.alnovel.bangbang.rest.RESTRequest;
import com.alnovel.bangbang.rest.builder.RESTPayloadBuilder;
import com.alnovel.bangbang.rest.builder.RESTQueryBuilder;
import com.alnovel.util.HTTPMethod;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PickRandomProfileRequest extends RESTRequest<PickRandomProfileRequest.Handler, Profile>{
	
	private ProfileDrawFilters profileDrawFilters;
	/**
	 * Must be non-null by the time buildQuery runs, since it is dereferenced there without a
	 * check.
	 */
	private GeoLocationProvider geoLocationProvider;
	
	public PickRandomProfileRequest(RESTCredentials creds,
	                                ProfileDrawFilters profileDrawFilters,
	                                GeoLocationProvider geoLocationProvider) {
		super(creds);
		
		this.profileDrawFilters = profileDrawFilters;
		this.geoLocationProvider = geoLocationProvider;
	}

	public ProfileDrawFilters getProfileDrawFilters() {
		return profileDrawFilters;
	}

	@Override
	public HTTPMethod getMethod() {
		return HTTPMethod.GET;
	}

	@Override
	public String getAPIPath() {
		return "/private/profiles/draw_for_chat";
	}

	@Override
	public String buildQuery(RESTQueryBuilder builder) {
		// Reading the location here rather than in the constructor means a request built early and
		// sent later still carries the reading from the moment the query is built.
		return builder.buildQuery(this, geoLocationProvider.getCurrentLocation());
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
	public Type getResponseType() {
		return Profile.class;
	}

	@Override
	public void notifyHandlerOnResponseReceived(
			Handler handler, int statusCode, Profile response, HashMap<String, RESTHeader> responseHeaders) {
		handler.onPickRandomProfileResponseReceived(
				this, statusCode, response);
	}
	
	public interface Handler {
		public void onPickRandomProfileResponseReceived(
				PickRandomProfileRequest request, int statusCode, Profile response);
	}

}
