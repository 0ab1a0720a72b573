/*
 * Android screen for the user's profile. It builds a ProfileControl from shared services and the
 * Profile in its launch Intent, forwards clicks to that control, and carries out the control's
 * requests to render data, animate and open other screens. Changing the photo is a chain of
 * activities started for result. A click on the profile view opens the selfie maker, an OK from
 * there opens the photo preview, and an OK from the preview makes the control upload the photo.
 * The Intent's extras act as shared state and are copied into each screen launched from here.
 */
package com.alnovel.bangbang.profile;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.handshake.HandshakeProfileView;
import com.alnovel.bangbang.homeflow.HomeFlowBaseActivity;
import com.alnovel.bangbang.homeflow.HomeFlowSidepaneView;
import com.alnovel.bangbang.selfiemaker.SelfieMakerActivity;
import com.alnovel.bangbang.userdetails.UserDetailsActivity;
import com.alnovel.bangbang.util.format.RatingsFormatUtility;
import com.alnovel.uicontrol.StatefulUIControl;

public class ProfileActivity extends HomeFlowBaseActivity implements ProfileUI {

	/**
	 * onActivityResult uses these codes to tell which launched screen is returning, so they must
	 * stay distinct.
	 */
	private static final int REQCODE_USER_DETAILS = 2;
	private static final int REQCODE_SELFIE_MAKER = 3;
	private static final int REQCODE_SELFIE_PREVIEW = 4;
	
	private HomeFlowSidepaneView sidepaneView;
	private View mainView;
	private ImageButton sidepaneButton;
	private HandshakeProfileView profileView;
	private TextView nameTextView;
	private TextView attractivenessTextView;
	private TextView likenessTextView;
	private TextView genderTextView;
	private TextView ageTextView;
	private Button editDetailsButton;
	
	/**
	 * Created in setUpControl; the click listeners set up in initializeUI call it.
	 */
	private ProfileControl control;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK results are acted on; a cancelled result matches no branch and is
		// ignored. data is dereferenced only on this OK path.
		if (requestCode == REQCODE_USER_DETAILS && resultCode == RESULT_OK) {
			
			Profile userProfile = (Profile) data.getSerializableExtra(IntentConstants.EXTRA_USER_PROFILE);
			loadUserProfile(userProfile);
			// Writing the edited profile back into this activity's Intent means later screens,
			// which copy these extras, receive the updated profile.
			setIntent(getIntent().putExtra(IntentConstants.EXTRA_USER_PROFILE, userProfile));
		}
		else if (requestCode == REQCODE_SELFIE_MAKER && resultCode == RESULT_OK) {
			
			control.onSelfieTaken();
		}
		else if (requestCode == REQCODE_SELFIE_PREVIEW && resultCode == RESULT_OK) {
			
			control.onSelfieAccepted();
		}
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
	public void loadUserProfile(Profile profile) {
		
		profileView.loadProfile(profile, null);
		nameTextView.setText(profile.getName());
		// Both ratings are ints that RatingsFormatUtility turns into display strings.
		attractivenessTextView.setText(RatingsFormatUtility.formattedRatingString(profile.getAttractivenessRating()));
		likenessTextView.setText(RatingsFormatUtility.formattedRatingString(profile.getLikenessRating()));
		genderTextView.setText(genderText(profile.getGender()));
		ageTextView.setText(ageText(profile.getDateOfBirth()));
	}
	
	@Override
	public void loadProfilePhoto(BitmapDrawable bitmapImage) {
		
		profileView.loadPhoto(bitmapImage);
	}
	
	@Override
	public void startRatingsAnimation() {
		
		profileView.startRatingsAnimation();
	}

	@Override
	public void launchSelfiePreview() {
		
		// putExtras(getIntent()) copies every extra of this screen, including the user profile,
		// into the preview's Intent.
		startActivityForResult(
				new Intent(this, ProfilePhotoPreviewActivity.class).putExtras(getIntent()),
				REQCODE_SELFIE_PREVIEW);
	}
	
	@Override
	public void launchUserDetailsUI() {
		
		UserDetailsActivity.startForResultWithParams(
				getIntent(), this, REQCODE_USER_DETAILS, false);
	}
	
	@Override
	public void launchSelfieMakerUI() {
		
		startActivityForResult(
				new Intent(this, SelfieMakerActivity.class).putExtras(getIntent()),
				REQCODE_SELFIE_MAKER);
	}
	
	@Override
	public void onDecisionDialogDismissedWithCancellation(DecisionDialogVariant variant) {
	}
	
	/**
	 * The variant is ignored, so confirming any decision dialog shown on this screen leads to
	 * logout.
	 */
	@Override
	public void onDecisionDialogDismissedWithConfirmation(DecisionDialogVariant variant) {
		
		control.onConfirmedLogoutDecision();
	}

	@Override
	protected void setUpView() {
		
		// Android accepts window features only before content is set, so this must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.profile_activity);
		
		// Each lookup needs the layout inflated above, and each cast must match the view type
		// declared in that layout.
		sidepaneView = (HomeFlowSidepaneView) findViewById(R.id.profile_sidepaneView);
		mainView = findViewById(R.id.profile_mainView);
		sidepaneButton = (ImageButton) findViewById(R.id.profile_sidepaneButton);
		profileView = (HandshakeProfileView) findViewById(R.id.profile_profileView);
		nameTextView = (TextView) findViewById(R.id.profile_nameTextView);
		attractivenessTextView = (TextView) findViewById(R.id.profile_attractivenessTextView);
		likenessTextView = (TextView) findViewById(R.id.profile_likenessTextView);
		genderTextView = (TextView) findViewById(R.id.profile_genderTextView);
		ageTextView = (TextView) findViewById(R.id.profile_ageTextView);
		editDetailsButton = (Button) findViewById(R.id.profile_editDetailsButton);
	}
	
	@Override
	protected StatefulUIControl setUpControl() {
		
		// The Profile comes from the launch Intent's EXTRA_USER_PROFILE extra, so this screen must
		// be started with that extra set.
		control = new ProfileControl(this,
				Beans.getRESTClient(this),
				Beans.getUserDataStorage(this),
				Beans.getImageProvider(this),
				Beans.getPushMessageSupplier(this),
				Beans.getGeoLocationProvider(this),
				Beans.getAppLifecycleTracker(this),
				Beans.getFacebookAPI(this),
				(Profile) getIntent().getSerializableExtra(IntentConstants.EXTRA_USER_PROFILE),
				Beans.getImageStorage(this),
				Beans.getImageConverter(this));
		
		return control;
	}
	
	@Override
	protected void initializeUI() {
		
		// The sidepane is given the main view, and the control receives the sidepane's events.
		sidepaneView.initialize(mainView);
		sidepaneView.setListener(control);
		
		sidepaneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				control.onSidepaneButtonPressed();
			}
		});
		
		editDetailsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				control.onEditDetailsButtonPressed();
			}
		});
		
		profileView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				control.onProfileViewClicked();
			}
		});
	}
	
	private String genderText(Gender gender) {
		
		String text;
		
		// gender must not be null, because switching on a null enum throws a NullPointerException.
		switch (gender) {
		
			case FEMALE:
				text = getString(R.string.profile_gender_female);
				break;
				
			case MALE:
				text = getString(R.string.profile_gender_male);
				break;
				
			case UNKNOWN:
				text = getString(R.string.profile_gender_unknown);
				break;
				
			// Covers any constant not listed above by showing the unknown text.
			default:
				text = getString(R.string.profile_gender_unknown);
				break;
		}
		
		return text;
	}
	
	private String ageText(long dateOfBirth) {
		
		// The age is measured against the device clock at the moment of display.
		int age = AgeUtility.getAge(dateOfBirth);
		
		// Ages cap at a label: 39 shows "39", while 40 or above shows "40+".
		return (age < 40) ? Integer.toString(age) : "40+";
	}
}
