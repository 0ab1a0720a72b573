/*
 * Enum of a profile's gender; Gson fills it into Profile, and ProfileActivity turns it into
 * display text.
 */
package com.alnovel.bangbang.profile;

public enum Gender {
	
	//--------------------------------------------------------------------------
	// PUBLIC TYPE PART
	//--------------------------------------------------------------------------
	
	// Public Enumerations

	UNKNOWN,
	
	FEMALE,
	
	MALE

}
