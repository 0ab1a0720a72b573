/*
 * A ratings profile view for contact rows whose only change from its base class is a ratings
 * stroke width of 1.5 dp.
 */
package com.alnovel.bangbang.contacts;

import android.content.Context;
import android.util.AttributeSet;

import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.bangbang.view.BaseRatingsProfileView;

public class ContactsProfileView extends BaseRatingsProfileView {
	/**
	 * Converted to pixels once, when the class is initialised, and shared by every instance.
	 */
	private static final int STROKE_WIDTH = DimensionsUtility.convertDpToPx(1.5f);
	
	public ContactsProfileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContactsProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactsProfileView(Context context) {
		super(context);
	}
	
	@Override
	protected int getRatingsStrokeWidth() {
		return STROKE_WIDTH;
	}
	
}
