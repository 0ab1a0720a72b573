/*
 * Runs the nearby-people screen: it inflates the layout, builds a NearbyPeopleControl from the
 * services in Beans, and forwards user actions to that control. Those actions are sidepane button
 * presses, list item taps, pull-to-refresh and requests for profile photos. The control drives the
 * screen back through the NearbyPeopleUI methods below. setUpListeners dereferences the control
 * field, so setUpControl must have run before initializeUI is called.
 */
package com.alnovel.bangbang.nearbypeople;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.contacts.ContactsListView;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.handshake.HandshakeRole;
import com.alnovel.bangbang.homeflow.HomeFlowBaseActivity;
import com.alnovel.bangbang.homeflow.HomeFlowSidepaneView;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.uicontrol.StatefulUIControl;

import java.util.ArrayList;

public class NearbyPeopleActivity extends HomeFlowBaseActivity implements NearbyPeopleUI {

    /**
     * Assigned only in setUpControl. Every listener and the logout confirmation call into it, so
     * it must be set before any of them can fire.
     */
    private NearbyPeopleControl control;

    /**
     * Child 0 holds the people list and child 1 the no-location message. The indices used in
     * switchToNearbyPeopleMode and switchToNoGeoMode rely on this child order in the layout.
     */
    private ViewSwitcher viewSwitcher;
    private ImageButton sidepaneButton;
    private HomeFlowSidepaneView sidepaneView;
    private View mainView;
    private SwipeRefreshLayout peopleRefreshLayout;
    private ContactsListView nearbyPeopleListView;

    @Override
    public void startSidepaneSlideInAnimation() {
        sidepaneView.startSlideInAnimation();
    }

    @Override
    public void startSidepaneSlideOutAnimation() {
        sidepaneView.startSlideOutAnimation();
    }

    @Override
    public void loadNearbyPeopleProfiles(ArrayList<Profile> nearbyPeopleProfiles) {
        // Replaces the rows shown. Item positions reported to onContactClicked are indices into
        // this same list, which the control also keeps.
        nearbyPeopleListView.loadContactProfiles(nearbyPeopleProfiles);
    }

    @Override
    public void loadProfileImage(String url, BitmapDrawable bitmapImage) {
        // The URL identifies which row's photo to update; bitmapImage is null when the control
        // reports the image as discarded.
        nearbyPeopleListView.loadProfileImage(url, bitmapImage);
    }

    @Override
    public void enableRefreshingAnimation() {
        peopleRefreshLayout.setRefreshing(true);
    }

    @Override
    public void disableRefreshingAnimation() {
        peopleRefreshLayout.setRefreshing(false);
    }

    @Override
    public void launchCallerHandshakeUI(Profile partyProfile) {
        // Starts the handshake screen in the caller role for the tapped person, passing along this
        // activity's intent.
        HandshakeActivity.startWithParams(getIntent(), this, HandshakeRole.CALLER, partyProfile, null, false);
    }

    @Override
    public void switchToNearbyPeopleMode() {
        viewSwitcher.setDisplayedChild(0);
    }

    @Override
    public void switchToNoGeoMode() {
        viewSwitcher.setDisplayedChild(1);
    }

    @Override
    public void onDecisionDialogDismissedWithCancellation(DecisionDialogVariant decisionDialogVariant) {
        // do nothing
    }

    @Override
    public void onDecisionDialogDismissedWithConfirmation(DecisionDialogVariant decisionDialogVariant) {
        control.onConfirmedLogoutDecision();
    }

    @Override
    protected void setUpView() {
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.peoplenearby_activity);

        sidepaneView = (HomeFlowSidepaneView) findViewById(R.id.peoplenearby_sidepaneView);
        mainView = findViewById(R.id.peoplenearby_mainView);
        sidepaneButton = (ImageButton) findViewById(R.id.peoplenearby_sidepaneButton);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.peoplenearby_switcher);
        peopleRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.peoplenearby_peopleListRefreshLayout);
        nearbyPeopleListView = (ContactsListView) findViewById(R.id.peoplenearby_peopleListView);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // Stores the control so the listeners can reach it, and returns it to the base class as
        // its stateful control.
        return this.control = new NearbyPeopleControl(
                this, Beans.getRESTClient(this), Beans.getUserDataStorage(this), Beans.getImageProvider(this),
                Beans.getFacebookAPI(this), Beans.getPushMessageSupplier(this), Beans.getGeoLocationProvider(this),
                Beans.getAppLifecycleTracker(this)
        );
    }

    @Override
    protected void initializeUI() {
        initializeViews();
        setUpListeners();
    }

    private void setUpListeners() {
        // The control itself receives sidepane events.
        sidepaneView.setListener(control);
        sidepaneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control.onSidepaneButtonPressed();
            }
        });

        nearbyPeopleListView.setListener(new ContactsListView.Listener() {
            @Override
            public void onProfileImageNeeded(Profile profile) {
                control.onProfileImageNeeded(profile);
            }
        });

        nearbyPeopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter position is passed unchanged and used as an index into the control's
                // profile list.
                control.onContactClicked(position);
            }
        });

        peopleRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The control ignores this while the screen is in no-location mode.
                control.onRefreshRequested();
            }
        });
    }

    private void initializeViews() {
        sidepaneView.initialize(mainView);
        // The four colours alternate orange and light in the pull-to-refresh indicator.
        peopleRefreshLayout.setColorScheme(R.color.bbOrange, R.color.bbLight, R.color.bbOrange, R.color.bbLight);
    }

}
