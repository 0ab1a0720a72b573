package com.alnovel.bangbang.filter;

import com.alnovel.bangbang.control.BaseUI;

public interface FilterUI extends BaseUI {

	/**
	 * Ages run from 16 to 40 inclusive; FilterActivity uses these for tick counts and index
	 * offsets, and FilterControl for bounds checks.
	 */
	final int MIN_AGE = 16;
	final int MAX_AGE = 40;

	/**
	 * Rating ranges for attractiveness and likeness both use 1 to 10 inclusive.
	 */
	final int MIN_RATING = 1;
	final int MAX_RATING = 10;
	final int PREMIUM_RATING = 11;

	final float DEFAULT_DISTANCE = 50;

	public abstract void setGenderFilter(GenderFilter genderFilter);

	public abstract void setAgeFilter(IntegerRange ageFilter);

	public abstract void setAttractivenessFilter(IntegerRange attractivenessFilter);

	public abstract void setLikenessFilter(IntegerRange likenessFilter);

	public abstract void setDistanceValue(int distanceValue);

	public abstract void setDistanceValueToInfinity();

	public abstract void setDistanceThumbProgress(int progress);
}
