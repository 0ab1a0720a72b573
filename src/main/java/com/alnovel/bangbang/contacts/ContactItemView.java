/*
 * A list row that remembers which Profile it currently shows, so the list can later find the rows
 * that display a given photo URL.
 */
package com.alnovel.bangbang.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alnovel.bangbang.profile.Profile;

public class ContactItemView extends RelativeLayout {
	private Profile profile;
	
	public ContactItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactItemView(Context context) {
		super(context);
	}

	/**
	 * The view factory calls this on each bind, including for recycled rows, so the stored profile
	 * is the last one drawn here.
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
	
	public Profile getProfile() {
		return profile;
	}
}
