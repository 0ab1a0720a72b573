/*
 * Shows a form where the user picks a gender with a radio group and an age with a seek bar, and
 * forwards every change to a UserDetailsControl. The control decides when the confirm button is
 * enabled and runs the submission. setUpView finds the widgets, setUpControl builds the control
 * from the launching intent's extras, and initializeUI attaches the listeners. The control then
 * drives the screen through the UserDetailsUI methods. The seek bar's progress is the age minus
 * 16, so progress 0 means 16 and progress 24 means 40, shown as "40+". The two finish methods
 * either open the roulette screen or hand the updated profile back to the caller, and both finish
 * this activity.
 */
package com.alnovel.bangbang.userdetails;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.profile.Gender;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.uicontrol.StatefulUIControl;
import com.alnovel.util.math.MathTools;

import java.util.ArrayList;

/** Activity used for displaying/storing user details (profile intro), usually
 * presented to user on first launching the app (after registration),
 * but possibly later in custom user details provision scenarios.
 */
public class UserDetailsActivity extends BaseActivity implements UserDetailsUI {

    /** Boolean flag from source Intent that tells the activity whether it takes part in registration flow. */
    private static final String EXTRA_PART_OF_REGISTRATION  = "EXTRA_PART_OF_REGISTRATION";

    /** Activity's controller. */
    private UserDetailsControl control;

    private ImageButton backButton;
    private RadioGroup genderRadioGroup;
    private TextView ageTextView;
    private SeekBar ageSeekBar;
    private Button confirmButton;

    /* Signals whether ads are 'explicitly' disabled for this Activity. */
    private boolean adsExplicitlyDisabled;

    /*************************** UserDetailsUI *****************************/

    public void checkGender(Gender gender) {
        // getRadioButtonId maps only MALE and FEMALE, and the control calls this method only with
        // those two values. Checking a button fires the group's listener, which passes the gender
        // on to the control.
        genderRadioGroup.check(getRadioButtonId(gender));
    }

    public void setAgeSlider(int value) {
        // Clamps the age to 16..40 and then shifts it to a progress value. For example, 45 gives
        // progress 24 and 12 gives progress 0.
        ageSeekBar.setProgress(MathTools.clip(value, 16, 40) - 16);
        // Reports the age directly because SeekBar does not call onProgressChanged when the
        // progress already has the value being set. Without this call the control's age could stay
        // null and the confirm button would stay disabled. For example, a progress of 0 is
        // reported as age 16.
        control.onAgeSliderChanged(ageSeekBar.getProgress()+16);
    }

    public void setConfirmButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public void finishAndLaunchRouletteUI(Profile userProfile, ArrayList<Profile> showcaseProfiles, boolean freePremium) {
        // Copies every extra of the intent that launched this activity, then adds the profile, the
        // showcase list and the premium popup flag, which replace any extras of the same name.
        Intent intent = new Intent(this, RouletteActivity.class).putExtras(getIntent());
        intent.putExtra(IntentConstants.EXTRA_USER_PROFILE, userProfile);
        intent.putExtra("EXTRA_SHOWCASE_PROFILES", showcaseProfiles);
        intent.putExtra("EXTRA_FREE_PREMIUM_POPUP", freePremium);
        startActivity(intent);
        // RESULT_OK is set before finish so that a caller which started this screen for a result
        // sees success, even though the flow continues in the roulette screen.
        setResult(RESULT_OK);
        finish();
    }

    public void finishAndReturnToPreviousUI(Profile userProfile) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(IntentConstants.EXTRA_USER_PROFILE, userProfile);
        // The updated profile goes back to the caller under EXTRA_USER_PROFILE.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /*************************** BaseActivity *****************************/

    @Override
    protected void setUpView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userdetails_activity);
        backButton = (ImageButton) findViewById(R.id.userdetails_backButton);
        genderRadioGroup = (RadioGroup) findViewById(R.id.userdetails_genderRadioGroup);
        ageTextView = (TextView) findViewById(R.id.userdetails_ageTextView);
        ageSeekBar = (SeekBar) findViewById(R.id.userdetails_ageSeekBar);
        confirmButton = (Button) findViewById(R.id.userdetails_confirmButton);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // The registration flag is false when absent. The profile extra is cast to Profile and
        // handed to the control, which reads its gender and date of birth.
        boolean partOfRegistration = getIntent().getExtras().getBoolean(EXTRA_PART_OF_REGISTRATION, false);
        Profile userProfile = (Profile) getIntent().getExtras().get(IntentConstants.EXTRA_USER_PROFILE);
        // While the screen is part of registration, areAdsExplicitlyDisabled returns true.
        adsExplicitlyDisabled = partOfRegistration;
        // The control is kept in a field so the listeners attached in initializeUI can forward
        // events to it, and it is also returned to the base activity.
        return control = new UserDetailsControl(this, Beans.getRESTClient(this),
                Beans.getUserDataStorage(this), Beans.getImageProvider(this),
                Beans.getPushMessageSupplier(this), Beans.getAppLifecycleTracker(this),
                Beans.getGCMRegistrar(this), userProfile, partOfRegistration);
    }

    @Override
    protected void initializeUI() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back button finishes without setting a result.
                finish();
            }
        });
        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // A checked id that matches no gender arrives as null, and the control then keeps
                // the confirm button disabled.
                control.onGenderChoiceChanged(getGender(checkedId));
            }
        });
        ageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) { }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                // Every progress change, whether from the user or from setAgeSlider, updates both
                // the control's age and the label.
                control.onAgeSliderChanged(progress+16);
                ageTextView.setText(ageText(progress));
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                control.onConfirmButtonPressed();
            }
        });
    }

    private String ageText(int value) {
        int age = value + 16;
        // For example, value 24 gives age 40, shown as "40+", and value 10 gives "26".
        return age == 40 ? Integer.toString(age) + "+" : Integer.toString(age);
    }

    private Gender getGender(int radioButtonID) {
        // Stays null for any id other than the two gender buttons, such as -1 when the group has
        // no checked button.
        Gender result = null;
        switch(radioButtonID) {
        case R.id.userdetails_gender_male: result = Gender.MALE; break;
        case R.id.userdetails_gender_female: result = Gender.FEMALE; break;
        }
        return result;
    }

    private int getRadioButtonId(Gender gender) {
        // Stays 0 for a gender other than FEMALE or MALE.
        int result = 0;
        switch(gender) {
        case FEMALE: result = R.id.userdetails_gender_female; break;
        case MALE: result = R.id.userdetails_gender_male; break;
        }
        return result;
    }

    @Override
    protected boolean areAdsExplicitlyDisabled() {
        return adsExplicitlyDisabled;
    }

    /*************************** Static accessor helper *****************************/

    /** Start this activity for result, putting given parameters into intent originally
     * launching it. Useful for explicit launching of this activity. */
    public static void startForResultWithParams(Intent originalIntent, Activity source,
            int requestCode, boolean partOfRegistration) {
        // Extras from originalIntent are carried over, so the profile that setUpControl reads
        // under EXTRA_USER_PROFILE has to be present in originalIntent already.
        Intent intent = new Intent(source, UserDetailsActivity.class).putExtras(originalIntent);
        intent.putExtra(EXTRA_PART_OF_REGISTRATION, partOfRegistration);
        source.startActivityForResult(intent, requestCode);
    }

}
