/*
 * Shows the account restore confirmation screen. The OK button hands off to AccountRestoreControl,
 * which sends the request and calls back here to relaunch StartupActivity once the restore
 * succeeds.
 */
package com.alnovel.bangbang.accountrestore;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.startup.StartupActivity;
import com.alnovel.uicontrol.StatefulUIControl;

public class AccountRestoreActivity extends BaseActivity implements AccountRestoreUI {

    public static final String EXTRA_CREDENTIALS = "EXTRA_CREDENTIALS";

    private AccountRestoreControl control;

    private Button okButton;

    @Override
    protected void setUpView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.accountrestore_activity);

        okButton = (Button) findViewById(R.id.accountrestore_okButton);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // The credentials arrive in the launching Intent's EXTRA_CREDENTIALS extra. If that extra
        // is missing, the control gets null and passes it into the restore request unchanged.
        RESTCredentials credentials = (RESTCredentials) getIntent().getSerializableExtra(EXTRA_CREDENTIALS);
        return control = new AccountRestoreControl(this, Beans.getPushMessageSupplier(this), Beans.getUserDataStorage(this), Beans.getRESTClient(this), Beans.getFacebookAPI(this), credentials);
    }

    @Override
    protected void initializeUI() {
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                control.onOkButtonPressed();
            }

        });
    }

    @Override
    public void finishAndRestartApplication() {
        // StartupActivity is started before finish(), so the app runs its startup path again, this
        // time with the credentials the control has just stored.
        startActivity(new Intent(this, StartupActivity.class));
        finish();
    }

}
