/*
 * A TextView that, in each of its three constructors, replaces the typeface with the light Roboto
 * face from TypefaceUtility, overriding any typeface set by layout attributes.
 */
package com.alnovel.bangbang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alnovel.bangbang.util.TypefaceUtility;

public class TextView_RobotoLight extends TextView {

	public TextView_RobotoLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		overrideTypeface(this.getContext());
	}

	public TextView_RobotoLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		overrideTypeface(this.getContext());
	}

	public TextView_RobotoLight(Context context) {
		super(context);
		overrideTypeface(this.getContext());
	}

	private void overrideTypeface(Context context) {
		// Skipped while the layout editor renders its preview.
		if (!this.isInEditMode()) {
			this.setTypeface(TypefaceUtility.getRobotoLight(context));
		}
	}
}
