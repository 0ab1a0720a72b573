package com.alnovel.bangbang.photopreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.facebook.FacebookProfileInfo;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.selfiemaker.SelfieMakerActivity;
import com.alnovel.bangbang.userdetails.UserDetailsActivity;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.uicontrol.StatefulUIControl;

/**
 * Photo Preview screen controller.
 * <p>
 * Represents the screen where the user can see the
 * profile photo being used for the creation of his user,
 * and can potentially replace it for a selfie.
 * <p>
 *      Input Extras: {@link BaseActivity}, <br/>
 *                    EXTRA_FACEBOOK_PHOTO_ID (Serializable), EXTRA_IS_SILHOUETTE (Serializable), EXTRA_FACEBOOK_PROFILE (Serializable). <br/>
 *      Output Extras: {@link BaseActivity}, <br/>
 *                     EXTRA_USER_PROFILE (Serializable). <br/>
 *      Output Codes: {@link BaseActivity}. <br/>
 * <p>
 *      Pre-Requisites: A set of already retrieved Facebook Profile Photos. <br/>
 *      Post-Requisites: User data visible at user's startup screen. <br/>
 */
public class PhotoPreviewActivity extends BaseActivity
                                  implements PhotoPreviewUI {
    // internal constants
    private static final int REQCODE_SELFIE_MAKER = 2;
    /**
     * Must stay distinct from REQCODE_SELFIE_MAKER, because onActivityResult tells the two child
     * screens apart only by this value.
     */
    private static final int REQCODE_USER_DETAILS = 3;

    // extras constants
    public static final String EXTRA_FACEBOOK_PHOTO_ID = "EXTRA_FACEBOOK_PHOTO_ID";
    /**
     * This extra must be present. setUpControl casts it to Boolean and unboxes it into a boolean
     * parameter, so a missing value throws NullPointerException.
     */
    public static final String EXTRA_IS_SILHOUETTE = "EXTRA_IS_SILHOUETTE";
    /**
     * startWithParams writes these keys and setUpControl reads them back, so any rename must
     * change both sides.
     */
    public static final String EXTRA_FACEBOOK_PROFILE = "EXTRA_FACEBOOK_PROFILE";

    // control
    private PhotoPreviewControl control;

    // UI Components
    private TextView greetingsTextView;
    private TextView directionsTextView;
    private ImageView photoImageView;
    private Button selfieButton;
    private Button confirmButton;

    // ***********
    // LIFE CYCLE
    // ***********

    @Override
    protected void setUpView() {
        //remove the title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must stay after requestWindowFeature, because Android accepts window features only
        // before content is set.
        setContentView(R.layout.photopreview_activity);

        greetingsTextView = (TextView) findViewById(R.id.photopreview_greetingsTextView);
        directionsTextView = (TextView) findViewById(R.id.photopreview_directionsTextView);
        photoImageView = (ImageView) findViewById(R.id.photopreview_photoImageView);
        selfieButton = (Button) findViewById(R.id.photopreview_selfieButton);
        confirmButton = (Button) findViewById(R.id.photopreview_confirmButton);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // The control is kept in a field as well as returned, because the click listeners and
        // onActivityResult call it later.
        return control = new PhotoPreviewControl(this,
                Beans.getRESTClient(this),
                Beans.getUserDataStorage(this),
                Beans.getImageProvider(this),
                Beans.getImageStorage(this),
                Beans.getImageConverter(this),
                Beans.getPushMessageSupplier(this),
                (ImageID) getIntent().getSerializableExtra(EXTRA_FACEBOOK_PHOTO_ID),
                (Boolean) getIntent().getSerializableExtra(EXTRA_IS_SILHOUETTE),
                (FacebookProfileInfo) getIntent().getSerializableExtra(EXTRA_FACEBOOK_PROFILE)
        );
    }

    @Override
    protected void initializeUI() {
        // set up the listeners
        setUpListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // trigger the corresponding control event if required
        if (requestCode == REQCODE_SELFIE_MAKER && resultCode == Activity.RESULT_OK) {
            // A cancelled selfie is ignored here, so the previous photo and button state stay as
            // they were.
            control.onSelfieTaken();
        } else if (requestCode == REQCODE_USER_DETAILS && resultCode == Activity.RESULT_OK) {
            // On success this screen removes itself, so going back from the details flow skips the
            // preview.
            finish();
        }
    }

    // *********
    // USER INTERFACE
    // *********

    @Override
    public void loadPhoto(Drawable photoImage) {
        // simply set it as the contents of the image view
        photoImageView.setImageDrawable(photoImage);
    }

    @Override
    public void updateGreetingsText(String name) {
        // update the greeting's text view with the passed information
        greetingsTextView.setText(getString(R.string.photopreview_greetingsTextFormat, name));
    }

    @Override
    public void updateDirectionsText(boolean selfieRequired) {
        // show one direction or the other
        directionsTextView.setText(selfieRequired ?
                R.string.photopreview_directions_selfieRequired :
                R.string.photopreview_directions_selfieOptional);
    }

    @Override
    public void updateConfirmButtonStatus(boolean enabled) {
        // just make sure it gets enabled or disabled
        confirmButton.setEnabled(enabled);
    }

    /**
     * All of this screen's extras are forwarded, so the selfie maker gets the same input this
     * screen received.
     */
    @Override
    public void launchSelfieMakerUI() {
        // start a Selfie Maker screen for result
        startActivityForResult(
                new Intent(this, SelfieMakerActivity.class)
                        .putExtras(getIntent()), REQCODE_SELFIE_MAKER);
    }

    /**
     * This screen's own intent is passed on, so the details screen sees the same extras, including
     * EXTRA_USER_PROFILE.
     */
    @Override
    public void launchUserDetailsUI() {
        // launch the user details screen
        UserDetailsActivity.startForResultWithParams(getIntent(), this, REQCODE_USER_DETAILS, true);
    }

    // *******************
    // USER INTERACTION
    // *******************

    /**
     * Sets up all listeners between the UI components and
     * the specific and corresponding responses
     */
    private void setUpListeners() {
        // selfie button listener
        selfieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onSelfieButtonPressed();
            }
        });

        // confirm button listener
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onConfirmButtonPressed();
            }
        });
    }

    // ***********
    // START
    // ***********

    /**
     * Start the Photo Preview UI Activity
     *
     * @param originalIntent    The triggering Intent, used to keep all of its extras.
     * @param context           The Context from which the Activity will be launched.
     *                          Cannot be null.
     * @param userProfile       The previous user profile if any was available
     * @param facebookPhotoImageID    The identifier for the photo data to be loaded
     * @param photoIsSilhouette Indicates whether the Facebook Photo corresponds to a silhouette or not.
     * @param facebookProfileInfo    The facebook profile information
     */
    public static void startWithParams(Intent originalIntent,
                                       Context context, Profile userProfile,
                                       ImageID facebookPhotoImageID,
                                       boolean photoIsSilhouette,
                                       FacebookProfileInfo facebookProfileInfo) {
        Intent photoPreviewIntent = new Intent(context, PhotoPreviewActivity.class);
        // Copying the original extras first lets the explicit puts below override any same-named
        // keys.
        photoPreviewIntent.putExtras(originalIntent);
        // This key is also listed as an output extra. A null profile
        // is still stored under it.
        photoPreviewIntent.putExtra(IntentConstants.EXTRA_USER_PROFILE, userProfile);
        photoPreviewIntent.putExtra(EXTRA_FACEBOOK_PHOTO_ID, facebookPhotoImageID);
        // The primitive is autoboxed to a Serializable Boolean, which matches the Boolean cast in
        // setUpControl.
        photoPreviewIntent.putExtra(EXTRA_IS_SILHOUETTE, photoIsSilhouette);
        photoPreviewIntent.putExtra(EXTRA_FACEBOOK_PROFILE, facebookProfileInfo);

        // This is a plain start, not for result, so the caller gets nothing back from this screen
        // directly.
        context.startActivity(photoPreviewIntent);
    }
}
