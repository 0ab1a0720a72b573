/*
 * Hosts the contacts screen. It inflates the layout, builds a ContactsControl from the Beans
 * services, and forwards user input to that control: the sidepane button, row taps,
 * pull-to-refresh, long-press menu choices and dialog confirmations. The control drives the screen
 * back through the ContactsUI methods implemented here, which delegate to the list view, the
 * refresh layout and the sidepane. setUpListeners dereferences both the views found in setUpView
 * and the control made in setUpControl, so it depends on those two having run first.
 */
package com.alnovel.bangbang.contacts;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chathistory.ChatHistoryActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.homeflow.HomeFlowBaseActivity;
import com.alnovel.bangbang.homeflow.HomeFlowSidepaneView;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.uicontrol.StatefulUIControl;

import java.util.ArrayList;

public class ContactsActivity extends HomeFlowBaseActivity implements ContactsUI {
	
	/**
	 * Ids for the long-press menu items; onContextItemSelected switches on these same values, so
	 * the two must stay in step.
	 */
	private static final int MENU_CHAT_HISTORY = 11;
	private static final int MENU_DELETE_CONTACT = 12;
	private static final int MENU_BLOCK_CONTACT = 13;
	
	private ContactsControl control;
	
	private HomeFlowSidepaneView sidepaneView;
	private View mainView;
	
	private ImageButton sidepaneButton;
	private SwipeRefreshLayout contactsRefreshLayout;
	private ContactsListView contactsListView;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// The long-press menu is registered on the list view, so menuInfo is the adapter's info,
		// and its position picks the pressed profile for the menu header.
		Profile profile = (Profile) contactsListView.getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		menu.setHeaderTitle(profile.getName());
		menu.add(0, MENU_CHAT_HISTORY, 0, R.string.contacts_menu_openChatHistory);
		menu.add(0, MENU_DELETE_CONTACT, 1, R.string.contacts_menu_deleteContact);
		menu.add(0, MENU_BLOCK_CONTACT, 2, R.string.contacts_menu_blockContact);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Starts as true and turns false only for item ids this screen did not add, so other menu
		// items still reach their normal handling.
		boolean handled = true;
		
		Profile profile = extractProfile(item);
		
		switch(item.getItemId()) {
		case MENU_CHAT_HISTORY:
			control.onOpenChatHistorySelected(profile);
			break;
		case MENU_DELETE_CONTACT:
			control.onDeleteContactSelected(profile);
			break;
		case MENU_BLOCK_CONTACT:
			control.onBlockContactSelected(profile);
			break;
		default:
			handled = false;
		}
		
		return handled;
	}
	
	/**
	 * Reads the pressed row's position from the item's menu info and returns the adapter's Profile
	 * at that position.
	 */
	private Profile extractProfile(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		return (Profile) contactsListView.getAdapter().getItem(info.position);
	}
	
	@Override
	public void startSidepaneSlideInAnimation() {
		sidepaneView.startSlideInAnimation();
	}

	@Override
	public void startSidepaneSlideOutAnimation() {
		sidepaneView.startSlideOutAnimation();
	}
	
	@Override
	public void loadContactProfiles(ArrayList<Profile> contactProfiles) {
		contactsListView.loadContactProfiles(contactProfiles);
	}
	
	@Override
	public void loadProfileImage(String url, BitmapDrawable bitmapImage) {
		contactsListView.loadProfileImage(url, bitmapImage);
	}
	
	@Override
	public void enableRefreshingAnimation() {
		contactsRefreshLayout.setRefreshing(true);
	}

	@Override
	public void disableRefreshingAnimation() {
		contactsRefreshLayout.setRefreshing(false);
	}
	
	@Override
	public void launchChatHistoryUI(Profile profile) {
		// Copying the current intent's extras passes along whatever this screen was started with,
		// and the chosen party profile is then added on top.
		Intent intent = new Intent(this, ChatHistoryActivity.class).putExtras(getIntent());
		intent.putExtra(IntentConstants.EXTRA_PARTY_PROFILE, profile);
		startActivity(intent);
	}
	
	/**
	 * Cancelling either dialog needs no action here.
	 */
	@Override
	public void onDecisionDialogDismissedWithCancellation(DecisionDialogVariant variant) {}
	
	@Override
	public void onDecisionDialogDismissedWithConfirmation(DecisionDialogVariant variant) {
		// Only block and logout confirmations reach the control; any other variant is ignored.
		if(variant == DecisionDialogVariant.BLOCK_PROFILE) {
			control.onConfirmedBlockProfileDecision();
		} else if(variant == DecisionDialogVariant.LOGOUT) {
			control.onConfirmedLogoutDecision();
		}
	}
	
	@Override
	protected void setUpView() {
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_activity);
		
		sidepaneView = (HomeFlowSidepaneView) findViewById(R.id.contacts_sidepaneView);
		mainView = findViewById(R.id.contacts_mainView);
		
		sidepaneButton = (ImageButton) findViewById(R.id.contacts_sidepaneButton);
		contactsRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.contacts_contactsListRefreshLayout);
		contactsListView = (ContactsListView) findViewById(R.id.contacts_contactsListView);
	}
	
	@Override
	protected StatefulUIControl setUpControl() {
		// Assigns the field and returns the same control, so the listeners set up later talk to
		// the instance that was handed back.
		return control = new ContactsControl(
			this, 
			Beans.getRESTClient(this), 
			Beans.getUserDataStorage(this), 
			Beans.getImageProvider(this), 
			Beans.getFacebookAPI(this),
			Beans.getPushMessageSupplier(this),
			Beans.getGeoLocationProvider(this),
			Beans.getAppLifecycleTracker(this));
	}
	
	@Override
	protected void initializeUI() {
		initializeViews();
		setUpListeners();
	}
	
	private void setUpListeners() {
		sidepaneView.setListener(control);
		
		sidepaneButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					control.onSidepaneButtonPressed();
				}
			});
		
		contactsListView.setListener(new ContactsListView.Listener() {
			@Override
			public void onProfileImageNeeded(Profile profile) {
				control.onProfileImageNeeded(profile);
			}
		});
		
		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the row position is passed on. The control looks it up in its own list,
				// which is the same instance this list view displays.
				control.onContactClicked(position);
			}
		});
		
		contactsRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				control.onRefreshRequested();
			}
		});
	}
	
	private void initializeViews() {
    	sidepaneView.initialize(mainView);
    	// The four colours alternate orange and light in the spinning refresh indicator.
    	contactsRefreshLayout.setColorScheme(R.color.bbOrange, R.color.bbLight, R.color.bbOrange, R.color.bbLight);
    	// Without this registration, a long press on a row would not open the context menu built
    	// in onCreateContextMenu.
    	registerForContextMenu(contactsListView);
	}
}
