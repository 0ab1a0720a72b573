/*
 * A contacts list view that owns its own adapter. The adapter reads the contactProfiles field, so
 * loadContactProfiles only swaps that field and notifies. Each row that is bound asks the listener
 * for its photo. When a photo arrives, loadProfileImage scans the rows on screen and sets the
 * image on those whose profile has that URL.
 */
package com.alnovel.bangbang.contacts;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.profile.Profile;

import java.util.ArrayList;

public class ContactsListView extends ListView {
	private ArrayList<Profile> contactProfiles;
	
	private Listener listener;
	
	private ContactsViewFactory viewFactory;
	
	public ContactsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContactsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactsListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setUp();
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * The adapter reads this field directly, so replacing it and notifying is enough to redraw the
	 * list.
	 */
	public void loadContactProfiles(ArrayList<Profile> contactProfiles) {
		this.contactProfiles = contactProfiles;
		((ContactsListAdapter) getAdapter()).notifyDataSetChanged();
	}
	
	public void loadProfileImage(String url, BitmapDrawable bitmapImage) {
		// Only rows currently on screen are scanned. Rows scrolled into view later ask for their
		// photo again through getView.
		for(int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if(view != null && view instanceof ContactItemView) {
				Profile profile = ((ContactItemView) view).getProfile();
				// Matches by photo URL, so every visible row that shares the URL is updated.
				if(profile.getPhotoURL().equals(url)) {
					ImageView photoImageView = (ImageView) view.findViewById(R.id.ratingsProfile_photoImageView);
					photoImageView.setImageDrawable(bitmapImage);
				}
			}
		}
	}
	
	/**
	 * Runs from onFinishInflate, so the factory, the empty list and the adapter exist only once
	 * the view has been inflated from a layout.
	 */
	private void setUp() {
		viewFactory = new ContactsViewFactory(getContext());
		contactProfiles = new ArrayList<Profile>();
		setAdapter(new ContactsListAdapter());
	}
	
	public static interface Listener {
		
		public void onProfileImageNeeded(Profile profile);
		
	}
	
	private class ContactsListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return contactProfiles.size();
		}

		@Override
		public Object getItem(int position) {
			return contactProfiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Profile profile = contactProfiles.get(position);
			// Asks for the photo on every bind, so the listener must be set before the list is
			// first drawn.
			listener.onProfileImageNeeded(profile);
			return viewFactory.createContactView(convertView, profile);
		}
	}
}
