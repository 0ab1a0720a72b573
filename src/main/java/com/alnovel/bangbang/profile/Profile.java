/*
 * Carries one user's profile. Gson maps the JSON keys named in the annotations onto the private
 * fields, and because it is Serializable it can travel in Intent extras between ProfileActivity
 * and the screens it launches. The constructor sets seven fields. The friend and premium flags
 * start false, and the only methods here that change them set them to true. equals and hashCode
 * both use exactly those seven constructor fields, so the two flags never affect equality or
 * hashing.
 */
package com.alnovel.bangbang.profile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {
	
	//==========================================================================
	// PRIVATE TYPE PART
	//==========================================================================

	// Private constants
	private static final long serialVersionUID = 6298951185613223003L;
	
	//==========================================================================
	// INSTANCE PART
	//==========================================================================
	
	// Instance
	
	@SerializedName(value = "id")
	private String id;
	
	@SerializedName(value = "name")
	private String name;
	
	@SerializedName(value = "gender")
	private Gender gender;
	
	/**
	 * ProfileActivity passes this value to AgeUtility.getAge, which reads it as epoch milliseconds
	 * through setTimeInMillis.
	 */
	@SerializedName(value = "birthdate")
	private long dateOfBirth;
	
	@SerializedName(value = "attractivenessRating")
	private int attractivenessRating;
	
	@SerializedName(value = "likenessRating")
	private int likenessRating;
	
	@SerializedName(value = "photoURL")
	private String photoURL;
	
	@SerializedName(value = "isFriend")
	private boolean isFriend;
	
	/**
	 * The JSON key is "premium", not the field name.
	 */
	@SerializedName(value = "premium")
	private boolean premiumUser;
	
	// Constructors
	
	public Profile(String id, String name, Gender gender, long dateOfBirth, int attractivenessRating, int likenessRating, String photoURL) {
		// isFriend and premiumUser are not parameters, so a constructed profile keeps both false.
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.dateOfBirth = dateOfBirth;
		this.attractivenessRating = attractivenessRating;
		this.likenessRating = likenessRating;
		this.photoURL = photoURL;
	}
	
	// Public
	
	public String getId() {
		
		return id;
	}
	
	public String getName() {
		
		return name;
	}
	
	public Gender getGender() {
		
		return gender;
	}
	
	public long getDateOfBirth() {
		
		return dateOfBirth;
	}
	
	public int getAttractivenessRating() {
		
		return attractivenessRating;
	}
	
	public int getLikenessRating() {
		
		return likenessRating;
	}
	
	public String getPhotoURL() {
		
		return photoURL;
	}
	
	public boolean isFriend() {
		
		return isFriend;
	}
	
	public boolean isPremiumUser() {
		
		return premiumUser;
	}
	
	public void markAsFriend() {
		
		isFriend = true;
	}
	
	public void markAsPremiumUser() {
		
		premiumUser = true;
	}
	
	@Override
	public String toString() {
		
		// The friend and premium flags are left out of this text.
		return "Profile [id=" + id + ", name=" + name + ", gender=" + gender + ", dateOfBirth=" + dateOfBirth + ", attractivenessRating=" + attractivenessRating + ", likenessRating=" + likenessRating + ", photoURL=" + photoURL + "]";
	}

	@Override
	
	public int hashCode() {
		
		final int prime = 31;
		int result = 1;
		
		result = prime * result + attractivenessRating;
		// Folds the 64-bit value into an int by XOR-ing its high and low halves. For example, 2^32
		// + 5 gives (2^32 + 5) ^ 1 = 2^32 + 4, which casts to 4.
		result = prime * result + (int) (dateOfBirth ^ (dateOfBirth >>> 32));
		result = prime * result + (gender == null ? 0 : gender.hashCode());
		result = prime * result + (id == null ? 0 : id.hashCode());
		result = prime * result + likenessRating;
		result = prime * result + (name == null ? 0 : name.hashCode());
		result = prime * result + (photoURL == null ? 0 : photoURL.hashCode());
		
		return result;
	}

	@Override
	
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		// Comparing exact classes rather than using instanceof means an instance of a subclass is
		// never equal to a plain Profile.
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		Profile other = (Profile) obj;
		
		if (attractivenessRating != other.attractivenessRating) {
			return false;
		}
		
		if (dateOfBirth != other.dateOfBirth) {
			return false;
		}
		
		// Enum constants are single instances, so identity comparison is enough and also copes
		// with null on either side.
		if (gender != other.gender) {
			return false;
		}
		
		// Two null ids count as equal, but null never equals a non-null id; name and photoURL
		// below follow the same rule.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		}
		else if (!id.equals(other.id)) {
			return false;
		}
		
		if (likenessRating != other.likenessRating) {
			return false;
		}
		
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		}
		else if (!name.equals(other.name)) {
			return false;
		}
		
		if (photoURL == null) {
			if (other.photoURL != null) {
				return false;
			}
		}
		else if (!photoURL.equals(other.photoURL)) {
			return false;
		}
		
		return true;
	}
	
}
