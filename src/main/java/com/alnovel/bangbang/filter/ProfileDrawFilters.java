/*
 * Value object carrying the five profile draw filters that UserDataStorage returns and
 * FilterControl loads. equals compares all five fields null-safely. hashCode and toString cover
 * only four, leaving out distance.
 */
package com.alnovel.bangbang.filter;

public class ProfileDrawFilters {

	private GenderFilter genderFilter;
	private IntegerRange ageFilter;
	private IntegerRange attractivenessFilter;
	private IntegerRange likenessFilter;
	private Float distanceFilter;

	public ProfileDrawFilters(GenderFilter genderFilter, IntegerRange ageFilter,
					IntegerRange attractivenessFilter, IntegerRange likenessFilter, Float distanceFilter) {
		this.genderFilter = genderFilter;
		this.ageFilter = ageFilter;
		this.attractivenessFilter = attractivenessFilter;
		this.likenessFilter = likenessFilter;
		this.distanceFilter = distanceFilter;
	}

	public GenderFilter getGenderFilter() {
		return genderFilter;
	}

	public IntegerRange getAgeFilter() {
		return ageFilter;
	}

	public IntegerRange getAttractivenessFilter() {
		return attractivenessFilter;
	}

	public IntegerRange getLikenessFilter() {
		return likenessFilter;
	}

	public Float getDistanceFilter() {
		return distanceFilter;
	}

	@Override
	public String toString() {
		// Distance is not part of this text.
		return "ProfileDrawFilters [genderFilter=" + genderFilter
						+ ", ageFilter=" + ageFilter + ", attractivenessFilter="
						+ attractivenessFilter + ", likenessFilter=" + likenessFilter + "]";
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier combination, where a null field contributes 0. Distance is left
		// out, so filters that differ only in distance hash alike but are still unequal.
		final int prime = 31;
		int result = 1;
		result = prime * result
						+ ((ageFilter == null) ? 0 : ageFilter.hashCode());
		result = prime * result
						+ ((attractivenessFilter == null) ? 0 : attractivenessFilter
										.hashCode());
		result = prime * result
						+ ((genderFilter == null) ? 0 : genderFilter.hashCode());
		result = prime * result
						+ ((likenessFilter == null) ? 0 : likenessFilter.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals an instance of this
		// class.
		if (getClass() != obj.getClass())
			return false;
		ProfileDrawFilters other = (ProfileDrawFilters) obj;
		if (ageFilter == null) {
			if (other.ageFilter != null)
				return false;
		} else if (!ageFilter.equals(other.ageFilter))
			return false;
		if (attractivenessFilter == null) {
			if (other.attractivenessFilter != null)
				return false;
		} else if (!attractivenessFilter.equals(other.attractivenessFilter))
			return false;
		// Enum constants are singletons, so identity comparison is enough and also handles null.
		if (genderFilter != other.genderFilter)
			return false;
		if (distanceFilter == null) {
			if(other.distanceFilter != null)
				return false;
		} else if (!distanceFilter.equals(other.distanceFilter))
			return false;
		if (likenessFilter == null) {
			if (other.likenessFilter != null)
				return false;
		} else if (!likenessFilter.equals(other.likenessFilter))
			return false;
		return true;
	}

}
