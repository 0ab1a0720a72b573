/*
 * Holds the filter values being edited on the filter screen. On resume it reads them from
 * UserDataStorage and pushes each one to FilterUI, and slider callbacks replace them while the
 * screen is open. On pause it writes all five back. The distance slider's progress is an index
 * into DISTANCE_VALUES, whose last entries all mean unlimited.
 */
package com.alnovel.bangbang.filter;

import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.util.math.MathTools;

public class FilterControl extends BaseUIControl {

	/**
	 * Marker for an unlimited distance, both in DISTANCE_VALUES and in stored filters.
	 */
	public static final float INFINITY_VALUE = -1f;

	private static final int FIRST_INFINITY_PROGRESS_INDEX = 54;
	private static final int DISTANCE_LEAP = 10;
	private static final int MAX_DISTANCE_PROGRESS_INDEX = 58;

	/**
	 * Maps slider progress 0 to 58 to kilometres. Indices 0 to 3 give 1, 2, 3 and 5. Indices 4 to
	 * 53 give (i - 4) * 10 + 10, so index 4 gives 10, index 8 gives 50 and index 53 gives 500.
	 * Indices 54 to 58 all hold INFINITY_VALUE.
	 */
	public static final float[] DISTANCE_VALUES = new float[MAX_DISTANCE_PROGRESS_INDEX + 1];

	static {
		DISTANCE_VALUES[0] = 1;
		DISTANCE_VALUES[1] = 2;
		DISTANCE_VALUES[2] = 3;
		DISTANCE_VALUES[3] = 5;
		for (int i = 4; i < DISTANCE_VALUES.length; i++) {
			if (i >= FIRST_INFINITY_PROGRESS_INDEX) {
				DISTANCE_VALUES[i] = INFINITY_VALUE;
			} else {
				DISTANCE_VALUES[i] = ((i - 4) * DISTANCE_LEAP + DISTANCE_LEAP);
			}
		}
	}

	private FilterUI ui;
	private UserDataStorage userDataStorage;

	private GenderFilter genderFilter;
	private IntegerRange ageFilter;
	private Float distanceFilter;
	private IntegerRange attractivenessFilter;
	private IntegerRange likenessFilter;

	public FilterControl(FilterUI ui, UserDataStorage userDataStorage, PushMessageSupplier pushMessageSupplier) {
		super(ui, pushMessageSupplier);
		this.ui = ui;
		this.userDataStorage = userDataStorage;
	}

	@Override
	public void onControlResume() {
		super.onControlResume();

		// Each field is set before its UI setter is called, so the fields and the screen agree;
		// these fields are what onControlPause writes back.
		ProfileDrawFilters filters = userDataStorage.retrieveProfileDrawFilters();

		genderFilter = filters.getGenderFilter();
		ui.setGenderFilter(genderFilter);

		distanceFilter = filters.getDistanceFilter();
		setUpDistanceFilter(distanceFilter);

		ageFilter = filters.getAgeFilter();
		ui.setAgeFilter(ageFilter);

		attractivenessFilter = filters.getAttractivenessFilter();
		ui.setAttractivenessFilter(attractivenessFilter);

		likenessFilter = filters.getLikenessFilter();
		ui.setLikenessFilter(likenessFilter);

	}

	@Override
	public void onControlPause() {
		super.onControlPause();

		userDataStorage.storeGenderFilter(genderFilter);
		userDataStorage.storeAgeFilter(ageFilter);
		userDataStorage.storeDistanceFilter(distanceFilter);
		userDataStorage.storeAttractivenessFilter(attractivenessFilter);
		userDataStorage.storeLikenessFilter(likenessFilter);
	}

	private void setUpDistanceFilter(Float distanceFilter) {
		// The Float is unboxed for this comparison, so the stored distance must be non-null.
		if (distanceFilter == INFINITY_VALUE) {
			ui.setDistanceValueToInfinity();
			// Unlimited puts the thumb at the far end, index 58, though any index from 54 up means
			// unlimited.
			ui.setDistanceThumbProgress(MAX_DISTANCE_PROGRESS_INDEX);
		} else {
			int progressIndex = -1;
			// Keeps the last match, which is exact here because finite values occur only once in
			// the table. A stored 50 gives index 8. A value not in the table leaves -1, and -1 is
			// passed to the UI.
			for (int i = 0; i < DISTANCE_VALUES.length; i++) {
				if (DISTANCE_VALUES[i] == distanceFilter) {
					progressIndex = i;
				}
			}
			ui.setDistanceValue((int) distanceFilter.doubleValue());
			ui.setDistanceThumbProgress(progressIndex);
		}
	}

	public void onGenderFilterChanged(GenderFilter genderFilter) {
		this.genderFilter = genderFilter;
	}

	public void onAgeFilterSliderChanged(int minAge, int maxAge) {
		// Only the lower end is checked against MIN_AGE and only the upper end against MAX_AGE.
		minAge = MathTools.clipWithMin(minAge, FilterUI.MIN_AGE);
		maxAge = MathTools.clipWithMax(maxAge, FilterUI.MAX_AGE);
		this.ageFilter = new IntegerRange(minAge, maxAge);
	}

	public void onAttractivenessFilterSliderChanged(int minRate, int maxRate) {
		minRate = MathTools.clipWithMin(minRate, FilterUI.MIN_RATING);
		maxRate = MathTools.clipWithMax(maxRate, FilterUI.MAX_RATING);
		this.attractivenessFilter = new IntegerRange(minRate, maxRate);
	}

	public void onLikenessFilterSliderChanged(int minRate, int maxRate) {
		minRate = MathTools.clipWithMin(minRate, FilterUI.MIN_RATING);
		maxRate = MathTools.clipWithMax(maxRate, FilterUI.MAX_RATING);
		this.likenessFilter = new IntegerRange(minRate, maxRate);
	}

	public void onDistanceSliderChanged(int progress) {
		// progress must lie within 0 to 58, the table's bounds.
		distanceFilter = DISTANCE_VALUES[progress];
		if (distanceFilter == INFINITY_VALUE) {
			ui.setDistanceValueToInfinity();
		} else {
			// Finite values in the table are whole kilometres, so the int cast loses nothing.
			ui.setDistanceValue((int) distanceFilter.floatValue());
		}
	}

	@Override
	protected boolean isAcceptingChatInvitations() {
		return true;
	}

}
