/*
 * Screen where the user edits the filters for drawing profiles: gender, an age range,
 * attractiveness and likeness rating ranges, and a distance. Widget listeners convert slider
 * indices into real values and pass them to FilterControl, which holds the values and pushes
 * stored ones back through the FilterUI setters. Views are looked up in setUpView, the control is
 * built in setUpControl, and listeners are attached in initializeUI, which needs the views found
 * first. An overlay view covers the premium filters and turns any tap on it into a premium
 * purchase dialog. Confirming that dialog opens BoostProfileActivity.
 */
package com.alnovel.bangbang.filter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.alnovel.bangbang.R;
import com.alnovel.bangbang.boostprofile.BoostProfileActivity;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.dialog.DecisionDialogListener;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.uicontrol.StatefulUIControl;

public class FilterActivity extends BaseActivity implements FilterUI, DecisionDialogListener {

	/**
	 * Minimum distance between the two thumbs, in ticks; an age range must span at least 5 years,
	 * for example 16 to 21.
	 */
	private static final int MIN_TICK_RANGE_AGE = 5;
	private static final int MIN_TICK_RANGE_ATTRACTIVENESS = 1;
	private static final int MIN_TICK_RANGE_LIKENESS = 1;

	private ImageButton backButton;
	private RadioGroup genderFilterRadioGroup;
	private RangeBar ageFilterBar;
	private TextView minAgeTextView;
	private TextView maxAgeTextView;
	private RangeBar attractivenessFilterBar;
	private TextView minAttractivenessTextView;
	private TextView maxAttractivenessTextView;
	private RangeBar likenessFilterBar;
	private TextView minLikenessTextView;
	private TextView maxLikenessTextView;
	/**
	 * Overlay over the premium filters; it swallows touches until onResume hides it for premium
	 * users.
	 */
	private View premiumFiltersBlendeView;
	private SeekBar distanceFilterSeekBar;
	private TextView distanceTextView;

	private FilterControl control;

	@Override
	protected void setUpView() {
		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.filter_activity);

		backButton = (ImageButton) findViewById(R.id.filter_backButton);
		genderFilterRadioGroup = (RadioGroup) findViewById(R.id.filter_genderFilterRadioGroup);
		ageFilterBar = (RangeBar) findViewById(R.id.filter_ageRangeSlider);
		minAgeTextView = (TextView) findViewById(R.id.filter_ageFilterMinTextView);
		maxAgeTextView = (TextView) findViewById(R.id.filter_ageFilterMaxTextView);
		attractivenessFilterBar = (RangeBar) findViewById(R.id.filter_attractivenessRangeSlider);
		distanceTextView = (TextView) findViewById(R.id.filter_distanceTextView);
		minAttractivenessTextView = (TextView) findViewById(R.id.filter_attractivenessFilterMinTextView);
		maxAttractivenessTextView = (TextView) findViewById(R.id.filter_attractivenessFilterMaxTextView);
		likenessFilterBar = (RangeBar) findViewById(R.id.filter_likenessRangeSlider);
		minLikenessTextView = (TextView) findViewById(R.id.filter_likenessFilterMinTextView);
		maxLikenessTextView = (TextView) findViewById(R.id.filter_likenessFilterMaxTextView);
		premiumFiltersBlendeView = findViewById(R.id.filter_premiumFiltersBlendeView);
		distanceFilterSeekBar = (SeekBar) findViewById(R.id.filter_distanceSeekBar);
	}

	@Override
	protected StatefulUIControl setUpControl() {
		control = new FilterControl(this, Beans.getUserDataStorage(this), Beans.getPushMessageSupplier(this));
		return control;
	}

	@Override
	protected void initializeUI() {
		// One tick per whole year: 40 - 16 + 1 = 25 ticks, so the indices run from 0 to 24.
		ageFilterBar.setTickCount((MAX_AGE - MIN_AGE) + 1);
		ageFilterBar.setMinTickRange(MIN_TICK_RANGE_AGE);

		// Ratings 1 to 10 give 10 ticks, indices 0 to 9; the likeness bar uses the same scale.
		attractivenessFilterBar.setTickCount((MAX_RATING - MIN_RATING) + 1);
		attractivenessFilterBar.setMinTickRange(MIN_TICK_RANGE_ATTRACTIVENESS);

		likenessFilterBar.setTickCount((MAX_RATING - MIN_RATING) + 1);
		likenessFilterBar.setMinTickRange(MIN_TICK_RANGE_LIKENESS);

		setUpListeners();
	}

	private void setUpListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterActivity.this.finish();
			}
		});
		genderFilterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// getGenderFilter returns null for an id it does not know, and that null is passed
				// to the control.
				control.onGenderFilterChanged(getGenderFilter(checkedId));
			}
		});
		ageFilterBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				// Index to value is index + MIN_AGE, so index 0 gives 16 and index 24 gives 40.
				// The labels are built from the raw indices by ageText, which adds the same
				// offset.
				control.onAgeFilterSliderChanged(leftThumbIndex + MIN_AGE, rightThumbIndex + MIN_AGE);
				minAgeTextView.setText(ageText(leftThumbIndex));
				maxAgeTextView.setText(ageText(rightThumbIndex));
			}
		});
		distanceFilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Ignores progress set by code, such as setDistanceThumbProgress while restoring
				// stored filters, so restoring does not feed the value back into the control.
				if (fromUser) {
					control.onDistanceSliderChanged(progress);
				}
			}
		});
		attractivenessFilterBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				// Same offset scheme as age: index 0 becomes rating 1 and index 9 becomes rating
				// 10.
				control.onAttractivenessFilterSliderChanged(leftThumbIndex + MIN_RATING, rightThumbIndex + MIN_RATING);
				minAttractivenessTextView.setText(ratingText(leftThumbIndex));
				maxAttractivenessTextView.setText(ratingText(rightThumbIndex));
			}
		});
		likenessFilterBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				control.onLikenessFilterSliderChanged(leftThumbIndex + MIN_RATING, rightThumbIndex + MIN_RATING);
				minLikenessTextView.setText(ratingText(leftThumbIndex));
				maxLikenessTextView.setText(ratingText(rightThumbIndex));
			}
		});
		premiumFiltersBlendeView.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Opens the dialog only on ACTION_UP, so one tap shows one dialog.
						// Returning true consumes every event, so the filters underneath get no
						// touches.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							showDecisionDialog(DecisionDialogVariant.BUY_PREMIUM);
						}
						return true;
					}
				});
	}

	private String ageText(int ageThumbIndex) {
		int age = ageThumbIndex + MIN_AGE;
		// The top age is shown as "40+", marking the upper end as open; for example index 24 gives
		// "40+" and index 4 gives "20".
		return (age == MAX_AGE) ? (Integer.toString(age) + "+") : Integer.toString(age);
	}

	private String ratingText(int ratingThumbIndex) {
		return Integer.toString(ratingThumbIndex + MIN_RATING);
	}

	@Override
	public void setGenderFilter(GenderFilter genderFilter) {
		genderFilterRadioGroup.check(getRadioButtonRes(genderFilter));
	}

	@Override
	public void setAgeFilter(IntegerRange ageFilter) {
		// Inverse of the listener mapping: a stored range of 18 to 30 becomes thumb indices 2 to
		// 14.
		ageFilterBar.setThumbIndices(ageFilter.getMin() - MIN_AGE, ageFilter.getMax() - MIN_AGE);
	}

	@Override
	public void setAttractivenessFilter(IntegerRange attractivenessFilter) {
		attractivenessFilterBar.setThumbIndices(attractivenessFilter.getMin() - MIN_RATING, attractivenessFilter.getMax()
						- MIN_RATING);
	}

	@Override
	public void setLikenessFilter(IntegerRange likenessFilter) {
		likenessFilterBar.setThumbIndices(likenessFilter.getMin() - MIN_RATING, likenessFilter.getMax() - MIN_RATING);
	}

	@Override
	public void setDistanceValue(int distanceValue) {
		// Distance is shown as whole kilometres.
		distanceTextView.setText(distanceValue + " km");
	}

	@Override
	public void setDistanceValueToInfinity() {
		// Shows the infinity sign for an unlimited distance.
		distanceTextView.setText("\u221e");
	}

	@Override
	public void setDistanceThumbProgress(int thumbProgress) {
		distanceFilterSeekBar.setProgress(thumbProgress);
	}

	private int getRadioButtonRes(GenderFilter genderFilter) {
		// Stays 0 if no case matches. A null genderFilter makes the switch throw
		// NullPointerException.
		int radioButtonRes = 0;
		switch (genderFilter) {
		case BOTH:
			radioButtonRes = R.id.filter_genderFilter_bothRadio;
			break;
		case FEMALE:
			radioButtonRes = R.id.filter_genderFilter_femaleRadio;
			break;
		case MALE:
			radioButtonRes = R.id.filter_genderFilter_maleRadio;
			break;
		}
		return radioButtonRes;
	}

	private GenderFilter getGenderFilter(int radioButtonRes) {
		// Stays null for any id not listed, for example the -1 RadioGroup reports when no button
		// is checked.
		GenderFilter genderFilter = null;
		switch (radioButtonRes) {
		case R.id.filter_genderFilter_bothRadio:
			genderFilter = GenderFilter.BOTH;
			break;
		case R.id.filter_genderFilter_femaleRadio:
			genderFilter = GenderFilter.FEMALE;
			break;
		case R.id.filter_genderFilter_maleRadio:
			genderFilter = GenderFilter.MALE;
			break;
		}
		return genderFilter;
	}

	@Override
	public void onDecisionDialogDismissedWithConfirmation(DecisionDialogVariant dialogVariant) {
		if (dialogVariant == DecisionDialogVariant.BUY_PREMIUM) {
			// Retargets this activity's own intent object to BoostProfileActivity, so its extras
			// go with it; this also changes the intent getIntent returns afterwards.
			startActivity(getIntent().setClass(this, BoostProfileActivity.class));
		}
	}

	@Override
	public void onDecisionDialogDismissedWithCancellation(DecisionDialogVariant dialogVariant) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume, so a purchase made in BoostProfileActivity takes effect when the
		// user comes back. The overlay is only ever hidden here, never shown again.
		if(Beans.getUserDataStorage(this).isPremiumUser()){
			premiumFiltersBlendeView.setVisibility(View.GONE);
		}
	}

}
