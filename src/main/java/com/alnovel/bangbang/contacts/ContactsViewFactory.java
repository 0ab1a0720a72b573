/*
 * Fills one contacts list row from a Profile, either in a recycled view or in a new one.
 */
package com.alnovel.bangbang.contacts;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.util.AbstractViewFactory;

public class ContactsViewFactory extends AbstractViewFactory {

	public ContactsViewFactory(Context context) {
		super(context);
	}
	
	public View createContactView(View viewForReuse, Profile profile) {
		// The result is cast to ContactItemView, so the contacts_item layout's row must be of that
		// class.
		ContactItemView resultView = (ContactItemView) resolveResultView(viewForReuse, R.layout.contacts_item, R.id.contacts_item);
		
		ContactsProfileView profileView = (ContactsProfileView) resultView.findViewById(R.id.contacts_item_profileView);
		TextView nameTextView = (TextView) resultView.findViewById(R.id.contacts_item_nameTextView);
		
		profileView.loadProfile(profile, null);
		nameTextView.setText(profile.getName());
		
		// Storing the profile lets ContactsListView.loadProfileImage match this row by photo URL
		// later. A recycled row is rebound to the new profile here.
		resultView.setProfile(profile);
		
		return resultView;
	}
}
