/*
 * Drives the account restore screen. On OK it shows progress and sends a RestoreMyProfileRequest
 * with the given credentials. On a 2xx reply it stores those credentials locally and restarts the
 * app; on any other status it hides the progress and shows an error for that code.
 */
package com.alnovel.bangbang.accountrestore;

import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.request.RestoreMyProfileRequest;
import com.alnovel.bangbang.userdata.UserDataStorage;

public class AccountRestoreControl extends BaseUIControl implements RestoreMyProfileRequest.Handler {

    private final AccountRestoreUI ui;
    private final UserDataStorage userDataStorage;
    private final RESTClient restClient;
    private final FacebookAPI facebookAPI;
    private final RESTCredentials credentials;

    public AccountRestoreControl(AccountRestoreUI ui, PushMessageSupplier pushMessageSupplier, UserDataStorage userDataStorage, RESTClient restClient, FacebookAPI facebookAPI, RESTCredentials credentials) {
        super(ui, pushMessageSupplier);
        this.ui = ui;
        this.userDataStorage = userDataStorage;
        this.restClient = restClient;
        this.facebookAPI = facebookAPI;
        this.credentials = credentials;
    }

    /**
     * Returns false, which opts this screen out of chat invitations in BaseUIControl.
     */
    @Override
    protected boolean isAcceptingChatInvitations() {
        return false;
    }

    /**
     * Clears the Facebook session first, then passes the base back handling's result through
     * unchanged.
     */
    @Override
    public boolean onBackButtonPressed() {
        facebookAPI.clearSession();
        return super.onBackButtonPressed();
    }

    /**
     * The progress dialog stays up until the response handler runs, and every press sends a new
     * request.
     */
    public void onOkButtonPressed() {
        ui.showProgressDialog();
        restClient.sendRESTRequest(new RestoreMyProfileRequest(credentials), this);
    }

    /**
     * Credentials are stored only after the server confirms success, so a failed restore leaves
     * local storage untouched. NETWORK_ERROR (0) also takes the error branch, since 0/100 is not
     * 2.
     */
    @Override
    public void onRestoreMyProfileResponseReceived(RestoreMyProfileRequest request, int statusCode) {
        if (StatusCode.isSuccess(statusCode)) {
            userDataStorage.storeUserCredentials(credentials);
            ui.finishAndRestartApplication();
        } else {
            ui.dismissProgressDialog();
            ui.showErrorDialog(statusCode);
        }
    }

}
