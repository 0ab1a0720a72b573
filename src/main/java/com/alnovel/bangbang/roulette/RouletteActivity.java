/*
 * Runs the roulette screen. It finds the layout's views and builds a RouletteControl from service
 * beans and intent extras. Every user action on the sidepane, knob, wheel and buttons is forwarded
 * to that control, and the control drives the views back through the RouletteUI methods.
 * initializeUI reads both the view fields and the control field, so it only works after setUpView
 * and setUpControl have filled them in.
 */
package com.alnovel.bangbang.roulette;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.dialog.DecisionDialogListener;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.filter.FilterActivity;
import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.handshake.HandshakeRole;
import com.alnovel.bangbang.homeflow.HomeFlowBaseActivity;
import com.alnovel.bangbang.homeflow.HomeFlowSidepaneView;
import com.alnovel.bangbang.motion.BangBangMotions;
import com.alnovel.bangbang.motion.MotionAnimator;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.roulette.animation.SidepaneButtonAnimationListener;
import com.alnovel.bangbang.roulette.item.RouletteItem;
import com.alnovel.bangbang.roulette.knob.RouletteKnobListener;
import com.alnovel.bangbang.roulette.knob.RouletteKnobView;
import com.alnovel.bangbang.roulette.profilewheel.RouletteProfileWheelListener;
import com.alnovel.bangbang.roulette.profilewheel.RouletteProfileWheelView;
import com.alnovel.bangbang.startup.StartupMode;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.uicontrol.StatefulUIControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity also acts as the decision dialog listener, and it reports only confirmations to the
 * control.
 */
public class RouletteActivity
        extends HomeFlowBaseActivity
        implements RouletteUI, DecisionDialogListener {

    /**
     * Intent extra key for the showcase profiles; the value is read as a raw ArrayList and passed
     * to the control as is, or as null when the extra is absent.
     */
    public static final String EXTRA_SHOWCASE_PROFILES = "EXTRA_SHOWCASE_PROFILES";
    /**
     * Intent extra key for the free premium popup flag; it is read with a default of false and
     * removed right after.
     */
    public static final String EXTRA_FREE_PREMIUM_POPUP = "EXTRA_FREE_PREMIUM_POPUP";

    // control
    
    private RouletteControl control;
    
    private HomeFlowSidepaneView sidepaneView;
    private ImageButton sidepaneButton;
    
    private View mainView;
    private RouletteWheelDrawingView wheelDrawingView;
    private RouletteProfileWheelView profileWheelView;
    private RouletteKnobView knobView;
    private ImageButton filterButton;
    private MotionAnimator sidepaneButtonAnimator;
    private ImageView bubblesImageView;
    
//------------------------------------------------------------------------------
// UI
//------------------------------------------------------------------------------

    @Override
    protected void setUpView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.roulette_activity);
        this.sidepaneView = (HomeFlowSidepaneView) findViewById(R.id.roulette_sidepaneView);
        this.mainView = findViewById(R.id.roulette_mainView);
        this.sidepaneButton = (ImageButton) findViewById(R.id.roulette_sidepaneButton);
        this.wheelDrawingView = (RouletteWheelDrawingView) findViewById(R.id.roulette_wheelDrawingView);
        this.profileWheelView = (RouletteProfileWheelView) findViewById(R.id.roulette_profileWheelView);
        this.knobView = (RouletteKnobView) findViewById(R.id.roulette_knobView);
        this.filterButton = (ImageButton) findViewById(R.id.roulette_filterImageButton);
        this.bubblesImageView = (ImageView) findViewById(R.id.roulette_bubblesImageView);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // The activity passes itself as the control's UI, and the other collaborators come from
        // Beans for this context.
        this.control = new RouletteControl(
                this,
                Beans.getRESTClient(this),
                Beans.getUserDataStorage(this),
                Beans.getImageProvider(this),
                Beans.getFacebookAPI(this),
                Beans.getPushMessageSupplier(this),
                Beans.getGeoLocationProvider(this),
                Beans.getAppLifecycleTracker(this),
                (ArrayList)getIntent().getSerializableExtra(EXTRA_SHOWCASE_PROFILES),
                getIntent().getBooleanExtra(EXTRA_FREE_PREMIUM_POPUP, false));
        // Removing the extra after reading it consumes the popup request, so a later read of the
        // same intent falls back to false.
        getIntent().removeExtra(EXTRA_FREE_PREMIUM_POPUP);
        return this.control;
    }

    @Override
    protected void initializeUI() {
        // The sidepane is handed the main view during initialization.
        this.sidepaneView.initialize(this.mainView);
        
        // This must come after setUpControl, since every listener calls into the control field.
        setUpListeners();

        setUpRouletteDrawingAccessory();
        
        setUpSidepaneButtonAnimator();
        
        // Any of these extras that are absent are passed as null.
        RouletteStartupUtility.launchAdditionalUI(this,
                Beans.getPushMessageSupplier(this),
                (ChatInvitation)getIntent().getSerializableExtra(IntentConstants.EXTRA_INVITATION),
                (StartupMode)getIntent().getSerializableExtra(IntentConstants.EXTRA_STARTUP_MODE),
                (Profile)getIntent().getSerializableExtra(IntentConstants.EXTRA_PARTY_PROFILE));
        
        // reset the invitationArrival extra
        setIntent(getIntent().putExtra("invitationArrival", -1L));
    }
    
    /**
     * A single accessory instance is shared by the drawing view and the profile wheel view.
     */
    private void setUpRouletteDrawingAccessory() {
        RouletteDrawingAccessory accessory = new RouletteDrawingAccessory(this);
        this.wheelDrawingView.setDrawingAccessory(accessory);
        this.profileWheelView.setDrawingAccessory(accessory);
    }

    /**
     * Each callback forwards straight to the matching control method with its arguments unchanged;
     * no decisions are made here.
     */
    private void setUpListeners() {
        this.sidepaneView.setListener(this.control);
        this.sidepaneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onSidepaneButtonPressed();
            }
        });
        this.profileWheelView.setListener(new RouletteProfileWheelListener() {
            @Override
            public void onCenteredItemChange(int itemIndex) {
                control.onCenteredItemChange(itemIndex);
            }
            @Override
            public void onWheelSpinEnd() {
                control.onWheelSpinEnd();
            }
        });
        this.knobView.setListener(new RouletteKnobListener() {
            @Override
            public void onKnobTouchStarted() {
                control.onKnobTouchStarted();
            }
            @Override
            public void onKnobTouchFinished() {
                control.onKnobTouchFinished();
            }
            @Override
            public void onKnobProgressChanged(float completionFactor) {
                control.onKnobProgressChanged(completionFactor);
            }
            @Override
            public void onKnobCompletion(RouletteKnobCompletionType completionType) {
                control.onKnobCompletion(completionType);
            }
            @Override
            public void onKnobBounceHit() {
                control.onKnobBounceHit();
            }
        });
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onFilterButtonPressed();
            }
        });
    }
    
    /**
     * The animator itself holds no view; its listener applies each animation step to the sidepane
     * button.
     */
    private void setUpSidepaneButtonAnimator() {
        this.sidepaneButtonAnimator = new MotionAnimator();
        this.sidepaneButtonAnimator.setListener(new SidepaneButtonAnimationListener(this.sidepaneButton));
    }
    
    @Override
    protected void onLayoutFinished() {
        super.onLayoutFinished();
        // The button animator is reset to 1, the same value resetRouletteViews uses, once layout
        // is done.
        this.sidepaneButtonAnimator.reset(1);
        this.sidepaneView.resetAnimation();
    }
    
//------------------------------------------------------------------------------
// DecisionDialogListener
//------------------------------------------------------------------------------
    
    @Override
    public void onDecisionDialogDismissedWithConfirmation(DecisionDialogVariant variant) {
        // Every confirmation is treated as a logout confirmation, whatever the dialog variant.
        this.control.onConfirmedLogoutDecision();
    }
    
    @Override
    public void onDecisionDialogDismissedWithCancellation(DecisionDialogVariant variant) {
        // do not do anything (empty implementation)
    }

//------------------------------------------------------------------------------
// RouletteUI
//------------------------------------------------------------------------------
    
    @Override
    public void resetRouletteViews() {
        // new Handler() binds to the calling thread's looper, so the reset runs on that thread
        // about 300 ms later, and it reads the view fields at that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                knobView.reset();
                profileWheelView.reset();
                sidepaneButtonAnimator.reset(1);
            }
        }, 300);
    }
    
    @Override
    public void loadItems(List<RouletteItem> items) {
        this.profileWheelView.loadItems(items);
    }
    
    @Override
    public void loadProfilePhotoImage(ImageID imageID, BitmapDrawable image) {
        this.profileWheelView.loadProfilePhotoImage(imageID, image);
    }
    
    @Override
    public void discardProfilePhotoImage(ImageID imageID) {
        this.profileWheelView.discardProfilePhotoImage(imageID);
    }
    
    @Override
    public void setKnobEnabled(boolean enabled) {
        // Only the knob is toggled here; the two buttons are toggled separately by
        // setButtonsEnabled.
        this.knobView.setControlsEnabled(enabled);
    }
    
    @Override
    public void setButtonsEnabled(boolean enabled) {
        // The sidepane and filter buttons are always enabled or disabled together.
        this.sidepaneButton.setEnabled(enabled);
        this.filterButton.setEnabled(enabled);
    }
    
    @Override
    public void adjustWheelStrain(float totalStrainProgress) {
        // The strain value from the control is passed unchanged to the wheel.
        this.profileWheelView.adjustStrain(totalStrainProgress);
    }
    
    @Override
    public void startKnobBounceMotion(RouletteKnobCompletionType completionType) {
        this.knobView.startBounceMotion(completionType);
    }
    
    @Override
    public void startWheelSpin(RouletteKnobCompletionType knobCompletionType) {
        // The wheel spin receives the same completion type the knob reported.
        this.profileWheelView.startSpin(knobCompletionType);
    }
    
    @Override
    public void playBubblesAnimation() {
        // The bubbles view is made visible here and never hidden again in this class.
        this.bubblesImageView.setVisibility(View.VISIBLE);
        // The view's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) this.bubblesImageView.getDrawable();
        // Stopping before starting restarts the animation even when it is already running.
        anim.stop();
        anim.start();
    }
    
    @Override
    public void adjustSidepaneButtonVisibility(float sidepaneButtonVisibilityFraction) {
        // The animator jumps straight to the given fraction through reset, while
        // startSidepaneButtonPopUpAnimation plays a motion instead.
        this.sidepaneButtonAnimator.reset(sidepaneButtonVisibilityFraction);
    }
    
    @Override
    public void startSidepaneButtonPopUpAnimation() {
        // The pop-up motion comes from BangBangMotions and runs on the same animator that reset
        // moves.
        this.sidepaneButtonAnimator.start(BangBangMotions.sidepaneButtonPopUpMotion());
    }
    
    @Override
    public void stopWheelAtIndex(int index) {
        // The stop index goes to the wheel view unchanged.
        this.profileWheelView.stopWheelAtIndex(index);
    }
    
    @Override
    public void launchHandshakeCallerUI(Profile calleeProfile) {
        // The current intent is passed along, with this activity as the caller, the callee's
        // profile, null and false.
        HandshakeActivity.startWithParams(
                getIntent(),
                this,
                HandshakeRole.CALLER,
                calleeProfile,
                null,
                false);
    }
    
    @Override
    public void launchFilterUI() {
        // All extras of the current intent are copied to the filter screen, including the
        // invitationArrival value set in initializeUI.
        startActivity(new Intent(this, FilterActivity.class).putExtras(getIntent()));
    }
    
    @Override
    public void startSidepaneSlideInAnimation() {
        // The slide-in and slide-out animations are both left entirely to the sidepane view.
        this.sidepaneView.startSlideInAnimation();
    }
    
    @Override
    public void startSidepaneSlideOutAnimation() {
        this.sidepaneView.startSlideOutAnimation();
    }

}
