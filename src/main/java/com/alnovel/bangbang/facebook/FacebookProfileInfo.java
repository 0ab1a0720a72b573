/*
 * Serializable holder of a Facebook profile's id and name parts. All four fields are set once in
 * the constructor, and only the id and first name have getters.
 */
package com.alnovel.bangbang.facebook;

import java.io.Serializable;

public class FacebookProfileInfo implements Serializable {

	private static final long serialVersionUID = 4460735218763524031L;

	private String id;
	private String firstName;
	private String middleName;
	private String lastName;

	public FacebookProfileInfo(String id, String firstName, String middleName, String lastName) {
		this.id = id;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

}
