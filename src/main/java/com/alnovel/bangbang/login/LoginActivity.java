/*
 * Login screen that drives Facebook sign-in and hands the result to LoginControl. A Facebook
 * UiLifecycleHelper receives the activity lifecycle calls, and its session callback calls
 * control.onFacebookLogin once the session is open. The premium purchase API is created together
 * with the control and gets the start, destroy and activity-result events. The control calls back
 * into the LoginUI methods, each of which launches the next screen, passes on the original
 * intent's extras and finishes this activity.
 */
package com.alnovel.bangbang.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.alnovel.bangbang.R;
import com.alnovel.bangbang.accountrestore.AccountRestoreActivity;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.facebook.FacebookProfileInfo;
import com.alnovel.bangbang.photopreview.PhotoPreviewActivity;
import com.alnovel.bangbang.premium.DefaultPremiumPurchaseAPI;
import com.alnovel.bangbang.premium.PremiumPurchaseAPI;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.uicontrol.StatefulUIControl;

import java.util.ArrayList;
import java.util.Arrays;

public class LoginActivity extends BaseActivity
                           implements LoginUI {

    private ImageButton loginImageButton;
    private LoginButton facebookLoginButton;
    
    private LoginControl control;
    private PremiumPurchaseAPI premiumPurchaseAPI;
    
    private UiLifecycleHelper uiHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The callback field is set by its initializer at construction, so it already exists when
        // the helper is created here.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        // premiumPurchaseAPI is assigned in setUpControl, so this call assumes that hook has run.
        premiumPurchaseAPI.handleActivityDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // The purchase API sees each result first, and only results it does not claim reach the
        // Facebook helper. Any such result other than RESULT_OK counts as a failed Facebook login
        // and shows the failure toast.
        if (!premiumPurchaseAPI.handleActivityResult(
                requestCode, resultCode, data)) {

            super.onActivityResult(requestCode, resultCode, data);
            uiHelper.onActivityResult(requestCode, resultCode, data);

            if (resultCode != RESULT_OK) {
                control.onFacebookLoginFailed();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void showFacebookLoginFailureToast() {
        Toast.makeText(this, R.string.login_loginFailureText,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishAndLaunchRouletteUI(Profile userProfile,
                ArrayList<Profile> showcaseProfiles) {

        // Extras from the intent that started login are carried over, and then the profile and
        // showcase list are added.
        Intent intent = new Intent(this, RouletteActivity.class)
                                .putExtras(getIntent());

        intent.putExtra(IntentConstants.EXTRA_USER_PROFILE, userProfile);
        // The key is a literal string, so the receiving activity must read the same literal.
        intent.putExtra("EXTRA_SHOWCASE_PROFILES", showcaseProfiles);
        startActivity(intent);

        // finish() after starting the next screen removes login from the back stack, so pressing
        // back does not return here.
        finish();
    }
    
    @Override
    public void finishAndLaunchPhotoPreviewUI(Profile userProfile,
                ImageID facebookPhotoImageID, boolean photoIsSilhouette,
                FacebookProfileInfo facebookProfileInfo) {

        PhotoPreviewActivity.startWithParams(getIntent(),
                this, userProfile, facebookPhotoImageID, photoIsSilhouette,
                facebookProfileInfo);

        // Login finishes here too, after PhotoPreviewActivity is started with the original intent
        // and the Facebook data.
        finish();
    }
    
    @Override
    public void finishAndLaunchAccountRestoreUI(RESTCredentials credentials) {
        // The credentials travel under a literal key, together with the original intent's extras.
        startActivity(new Intent(this, AccountRestoreActivity.class)
                .putExtras(getIntent())
                .putExtra("EXTRA_CREDENTIALS", credentials));

        finish();
    }

    @Override
    protected void setUpView() {
        // We want to remove the title
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.login_activity);
        
        loginImageButton = (ImageButton) findViewById(
                                            R.id.login_loginImageButton);
        facebookLoginButton = (LoginButton) findViewById(
                                            R.id.login_facebookLoginButton);
        // Only the public_profile read permission is requested.
        facebookLoginButton.setReadPermissions(
                Arrays.asList("public_profile"));
    }
    
    @Override
    protected StatefulUIControl setUpControl() {
        // The purchase API is built before the control because the control's constructor takes it;
        // the lifecycle overrides above use this same instance.
        premiumPurchaseAPI = new DefaultPremiumPurchaseAPI(this);
        
        // The control is kept in a field for the callbacks and also returned to the base activity.
        return control = new LoginControl(this,
                Beans.getRESTClient(this),
                Beans.getUserDataStorage(this),
                Beans.getImageProvider(this),
                Beans.getGCMRegistrar(this),
                Beans.getFacebookAPI(this),
                Beans.getPushMessageSupplier(this),
                Beans.getAppLifecycleTracker(this),
                premiumPurchaseAPI);
    }

    @Override
    protected void initializeUI() {
        setUpListeners();
    }
    
    private void setUpListeners() {
        loginImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image button delegates to the Facebook LoginButton, so the Facebook widget
                // still runs the session flow.
                facebookLoginButton.performClick();
            }
        });
    }

    private Session.StatusCallback callback =
            new Session.StatusCallback() {
                
        @Override
        public void call(Session session, SessionState state,
                Exception exception) {
            
            // Only an opened session starts login; other states and the exception argument are
            // ignored here.
            if (state.isOpened()) {
                control.onFacebookLogin();
            }
        }
        
    };

    @Override
    protected void onStart() {
        super.onStart();
        // onStart is forwarded to the purchase API, matching handleActivityDestroy in onDestroy.
        premiumPurchaseAPI.handleActivityStart();
    }

}
