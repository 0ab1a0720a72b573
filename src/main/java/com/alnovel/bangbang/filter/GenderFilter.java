/*
 * Gender choices for drawing profiles, each with the string sent to the API; BOTH is sent as
 * "ALL".
 */
package com.alnovel.bangbang.filter;

public enum GenderFilter {

	FEMALE("FEMALE"), MALE("MALE"), BOTH("ALL");

	private String apiName;

	private GenderFilter(String apiName) {
		this.apiName = apiName;
	}

	public String getApiName() {
		return apiName;
	}

}
