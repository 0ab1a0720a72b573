/*
 * The callbacks ContactsControl uses to drive the contacts screen, added on top of the home-flow
 * UI. ContactsActivity implements them by delegating to its list, its refresh layout and the
 * chat-history screen.
 */
package com.alnovel.bangbang.contacts;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.homeflow.HomeFlowUI;
import com.alnovel.bangbang.profile.Profile;

import java.util.ArrayList;

public interface ContactsUI extends HomeFlowUI {
	public void loadContactProfiles(ArrayList<Profile> contactProfiles);
	
	public void loadProfileImage(String url, BitmapDrawable bitmapImage);
	
	public void enableRefreshingAnimation();
	
	public void disableRefreshingAnimation();
	
	public void launchChatHistoryUI(Profile profile);
}
