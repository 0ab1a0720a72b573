/*
 * Hosts the profile boost screen, a ViewSwitcher whose child 0 is the buy view and child 1 the
 * premium view. BoostProfileControl decides which child shows and starts purchases through a
 * DefaultPremiumPurchaseAPI created here. The activity forwards activity results and its start and
 * destroy events to that same API instance, so the purchase flow it launches can report back and
 * release its resources.
 */
package com.alnovel.bangbang.boostprofile;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.premium.DefaultPremiumPurchaseAPI;
import com.alnovel.bangbang.premium.PremiumPurchaseAPI;
import com.alnovel.uicontrol.StatefulUIControl;

public class BoostProfileActivity extends BaseActivity implements BoostProfileUI {

    private BoostProfileControl control;

    private ViewSwitcher viewSwitcher;
    private ImageButton backButton;
    private Button buyButton;

    private PremiumPurchaseAPI premiumPurchaseAPI;

    @Override
    protected void setUpView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sets the scale animations for the transition into this screen; the call sits before
        // setContentView.
        overridePendingTransition(R.anim.activity_scalein, R.anim.activity_scaleout);

        setContentView(R.layout.boostprofile_activity);

        backButton = (ImageButton) findViewById(R.id.boostprofile_backButton);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.boostprofile_viewSwitcher);
        buyButton = (Button) findViewById(R.id.boostprofile_buyButton);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // The purchase API is created before the control because the same instance is handed to
        // the control and also kept here for the lifecycle forwarding below.
        premiumPurchaseAPI = new DefaultPremiumPurchaseAPI(this);
        return control = new BoostProfileControl(this, Beans.getPushMessageSupplier(this), Beans.getUserDataStorage(this), Beans.getRESTClient(this), premiumPurchaseAPI);
    }

    @Override
    protected void initializeUI() {
        setUpListeners();

        initializeViewSwitcher();
    }

    private void initializeViewSwitcher() {
        // With first-view animation off, the first mode appears without a fade, while later
        // switches fade in and out.
        viewSwitcher.setAnimateFirstView(false);
        viewSwitcher.setInAnimation(this, R.anim.simple_fadein);
        viewSwitcher.setOutAnimation(this, R.anim.simple_fadeout);
    }

    private void setUpListeners() {

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the screen directly, without going through the control.
                finish();
            }
        });

        buyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                control.onBuyButtonPressed();
            }
        });

    }

    @Override
    public void switchToBuyMode() {
        // These indexes assume the buy layout is the switcher's first child and the premium layout
        // its second.
        viewSwitcher.setDisplayedChild(0);
    }

    @Override
    public void switchToPremiumMode() {
        viewSwitcher.setDisplayedChild(1);
    }

    /**
     * A result the purchase API claims (it returns true) stops here; any other result goes to the
     * base handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!premiumPurchaseAPI.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Forwarded after the base start on every start, not only the first.
        premiumPurchaseAPI.handleActivityStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The purchase API is released after the base teardown, as the last step of destroy.
        premiumPurchaseAPI.handleActivityDestroy();
    }

}
