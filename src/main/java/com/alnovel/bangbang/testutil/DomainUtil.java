/*
 * Test helpers for building Profile objects. Each shorter overload fills in defaults and hands off
 * to the next longer one, ending at the seven-argument Profile constructor.
 */
package com.alnovel.bangbang.testutil;

import com.alnovel.bangbang.profile.Gender;
import com.alnovel.bangbang.profile.Profile;

public class DomainUtil {
    public static Profile createProfile(String userID, String firstName,
    	Gender gender, long dateOfBirth,
    	int attractivenessRating, int likenessRating, String photoURL) {
    	return new Profile(userID, firstName, gender, dateOfBirth,
    		attractivenessRating, likenessRating, photoURL);
    }
    
    
    public static Profile createProfile(String userID, String firstName,
    		Gender gender, String photoURL) {
    	// Date of birth and both ratings default to 0.
    	return createProfile(userID, firstName, gender, 0, 0, 0, photoURL);
    }
    
    
    public static Profile createProfile(String userID, String firstName,
    		String photoURL) {
    	// Gender defaults to FEMALE.
    	return createProfile(userID, firstName, Gender.FEMALE, 0, 0, 0,
    			photoURL);
    }
    
    
    public static Profile createProfile(String userID, String photoURL) {
    	// First name defaults to the literal "name".
    	return createProfile(userID, "name", photoURL);
    }
    
    
    public static Profile createProfile(String userID) {
    	// Only the user ID varies; the photo URL is a fixed placeholder string.
    	return createProfile(userID, "http://photo");
    }
}
