/*
 * Shows another user's name and photo with likeness and attractiveness seek bars and a rate
 * button, and serves as the view for RatingControl. setUpView binds the widgets, setUpControl
 * builds the control from the chat ID and party profile intent extras, and setUpListeners forwards
 * every seek bar and button event to that control. The control drives the screen back through the
 * RatingUI methods: it relabels the bars, pushes a bar back from the top value, or finishes the
 * screen. Confirming the BUY_PREMIUM decision dialog opens BoostProfileActivity.
 */
package com.alnovel.bangbang.rating;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.boostprofile.BoostProfileActivity;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.dialog.DecisionDialogListener;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.uicontrol.StatefulUIControl;

/**
 * Activity that allows the user to rate another user.
 */
public class RatingActivity extends BaseActivity implements RatingUI, DecisionDialogListener {

    private ImageView profileImageView;
    private TextView nameTextView;
    private SeekBar likenessSeekBar;
    private TextView likenessTextView;
    private SeekBar attractivenessSeekBar;
    private TextView attractivenessTextView;
    private Button rateButton;

    /**
     * Created in setUpControl. Every listener installed by setUpListeners dereferences it, so no
     * seek bar or button event may arrive before that call.
     */
    private RatingControl control;

    @Override
    public void onDecisionDialogDismissedWithConfirmation(DecisionDialogVariant variant) {
        if (variant == DecisionDialogVariant.BUY_PREMIUM) {
            // setClass retargets this activity's own intent, so the chat ID and party profile
            // extras are carried to BoostProfileActivity. This activity is not finished and stays
            // behind it.
            startActivity(getIntent().setClass(this, BoostProfileActivity.class));
        }
    }

    @Override
    public void onDecisionDialogDismissedWithCancellation(DecisionDialogVariant variant) {
        // nothing needs to be done
    }

    @Override
    public int getLikenessRawValue() {
        // The raw progress is zero-based; RatingControl adds one to get the rating it displays and
        // sends.
        return likenessSeekBar.getProgress();
    }

    @Override
    public int getAttractivenessRawValue() {
        return attractivenessSeekBar.getProgress();
    }

    @Override
    public void updateProfileName(String name) {
        nameTextView.setText(name);
    }

    @Override
    public void updateProfilePhoto(BitmapDrawable photoDrawable) {
        profileImageView.setImageDrawable(photoDrawable);
    }

    @Override
    public void updateLikenessLabel(String label) {
        likenessTextView.setText(label);
    }

    @Override
    public void updateAttractivenessLabel(String label) {
        attractivenessTextView.setText(label);
    }

    @Override
    public void setRawLikeness(int rawLikeness) {
        // SeekBar.setProgress also fires onProgressChanged, so the control sees the new value:
        // setting 9 makes the likeness label read 10.
        likenessSeekBar.setProgress(rawLikeness);
    }

    @Override
    public void setRawAttractiveness(int rawAttractiveness) {
        attractivenessSeekBar.setProgress(rawAttractiveness);
    }

    @Override
    public void finishAndReturnToPreviousUI() {
        finish();
    }

    @Override
    protected void setUpView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_activity);
        profileImageView = (ImageView) findViewById(R.id.rating_profilePhotoView);
        nameTextView = (TextView) findViewById(R.id.rating_nameView);
        likenessSeekBar = (SeekBar) findViewById(R.id.rating_likenessSeekBar);
        likenessTextView = (TextView) findViewById(R.id.rating_likenessTextView);
        attractivenessSeekBar = (SeekBar) findViewById(R.id.rating_attractivenessSeekBar);
        attractivenessTextView = (TextView) findViewById(R.id.rating_attractivenessTextView);
        rateButton = (Button) findViewById(R.id.rating_rateButton);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // The party profile extra is dereferenced by the control when it resumes, so launching
        // without EXTRA_PARTY_PROFILE fails there.
        control = new RatingControl(this, Beans.getRESTClient(this),
                Beans.getUserDataStorage(this), Beans.getImageProvider(this),
                Beans.getPushMessageSupplier(this), getIntent().getStringExtra(IntentConstants.EXTRA_CHAT_ID),
                (Profile) getIntent().getSerializableExtra(IntentConstants.EXTRA_PARTY_PROFILE));
        return control;
    }

    @Override
    protected void initializeUI() {
        // The listeners use the view fields and the control, so this relies on setUpView and
        // setUpControl having assigned them first.
        setUpListeners();
    }

    protected void setUpListeners() {
        likenessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // not needed
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The premium check runs only on release, so dragging through the top position
                // prompts nothing unless the finger lifts there.
                control.onLikenessStoppedTrackingTouch();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Forwards every change, whether user-driven or programmatic, since fromUser is
                // ignored, so the control's stored value and the label follow the bar.
                control.onLikenessRawValueChanged(progress);
            }
        });

        attractivenessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // not needed
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                control.onAttractivenessStoppedTrackingTouch();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                control.onAttractivenessRawValueChanged(progress);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onRateButtonPressed();
            }
        });
    }

}
