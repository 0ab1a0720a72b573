/*
 * Builds the query-string part of REST URLs, without a leading '?'. Each overload that builds a
 * string appends key=value pairs joined by '&' to a StringBuilder and returns the result. Request
 * classes call the overload that matches their own type. The profile-draw overload also takes the
 * device Location and scales filter values before sending them.
 */
package com.alnovel.bangbang.rest.builder;

import android.location.Location;

import com.alnovel.bangbang.rest.request.GetChatHistoryRequest;
import com.alnovel.bangbang.rest.request.GetNearbyProfilesRequest;
import com.alnovel.bangbang.rest.request.GetShowcaseProfilesRequest;
import com.alnovel.bangbang.rest.request.PickRandomProfileRequest;
import com.alnovel.bangbang.rest.request.ReadChatRequest;
import com.alnovel.bangbang.rest.request.WriteToChatRequest;

public class RESTQueryBuilder {

	private static final float FILTER_DISTANCE_FACTOR = 1000.0f;
	private static final String INFINITY_QUERY_ARGUMENT = "9999999999.0";
	/**
	 * Rating bounds are multiplied by this before sending, so a bound of 3 goes out as ten times
	 * that, 30.
	 */
	private static final int FILTER_FACTOR = 10;
	
	public String buildQuery(GetShowcaseProfilesRequest getShowcaseProfilesRequest) {
		return null;
	}
	
	/**
	 * Produces since=<timestamp>; the WriteToChatRequest overload below builds the identical
	 * string from that request's own timestamp.
	 */
	public String buildQuery(ReadChatRequest request) {
		StringBuilder sb = new StringBuilder();
		sb.append("since").append("=").append(request.getSinceTimestamp());
		return sb.toString();
	}
	
	public String buildQuery(WriteToChatRequest request) {
		StringBuilder sb = new StringBuilder();
		sb.append("since").append("=").append(request.getSinceTimestamp());
		return sb.toString();
	}
	
	/**
	 * For index 20 and party "abc" the result is start=20&withUser=abc.
	 */
	public String buildQuery(GetChatHistoryRequest request) {
		StringBuilder sb = new StringBuilder();
		sb.append("start").append("=").append(request.getHistoryIndex());
		sb.append("&");
		sb.append("withUser").append("=").append(request.getPartyID());
		return sb.toString();		
	}
	
	public String buildQuery(PickRandomProfileRequest request, Location location) {
		StringBuilder sb = new StringBuilder();
		sb.append("filterGender").append("=").append(request.getProfileDrawFilters().getGenderFilter().getApiName());
		sb.append("&");
		sb.append("ageFrom").append("=").append(request.getProfileDrawFilters().getAgeFilter().getMin());
		sb.append("&");
		sb.append("ageTo").append("=").append(request.getProfileDrawFilters().getAgeFilter().getMax());
		sb.append("&");
		sb.append("minAttractivenessRating").append("=").append(request.getProfileDrawFilters().getAttractivenessFilter().getMin() * FILTER_FACTOR);
		sb.append("&");
		sb.append("maxAttractivenessRating").append("=").append(request.getProfileDrawFilters().getAttractivenessFilter().getMax() * FILTER_FACTOR);
		sb.append("&");
		sb.append("minLikenessRating").append("=").append(request.getProfileDrawFilters().getLikenessFilter().getMin() * FILTER_FACTOR);
		sb.append("&");
		sb.append("maxLikenessRating").append("=").append(request.getProfileDrawFilters().getLikenessFilter().getMax() * FILTER_FACTOR);

		// Without a location the query ends after the rating bounds, and latitude, longitude and
		// maxDistance are all left out rather than sent empty.
		if (location != null) {
			sb.append("&");
			sb.append("latitude").append("=").append(location.getLatitude());
			sb.append("&");
			sb.append("longitude").append("=").append(location.getLongitude());
	
			sb.append("&");
			// The value is unboxed right away, so a null distance filter throws
			// NullPointerException here. A filter of 5 is sent as maxDistance=5000.0, while the
			// sentinel -1 sends the fixed large value INFINITY_QUERY_ARGUMENT instead.
			Float distanceFilterValue = request.getProfileDrawFilters().getDistanceFilter();
			// -1 means no distance limit
			if (distanceFilterValue.floatValue() != -1.0f) {
				sb.append("maxDistance").append("=").append(request.getProfileDrawFilters().getDistanceFilter() * FILTER_DISTANCE_FACTOR);
			}	
			else {
				sb.append("maxDistance").append("=").append(INFINITY_QUERY_ARGUMENT);				
			}
		}
		
		return sb.toString();
	}

	public String buildQuery(GetNearbyProfilesRequest request) {
		StringBuilder sb = new StringBuilder();
		sb.append("latitude").append("=").append(request.getLatitude());
		sb.append("&");
		sb.append("longitude").append("=").append(request.getLongitude());
		return sb.toString();
	}
	
}
