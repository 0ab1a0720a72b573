// Stand-in for the Facebook SDK's LoginButton (sign-in service): a click logs in through the Session stand-in.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Only the public profile is served, so the list is not kept. */
	public void setReadPermissions(List<String> permissions) {
	}

	/**
	 * Every click calls openForLogin; the SDK's button logs out an open session instead.
	 */
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		Session.openForLogin();
		return handled;
	}

}
