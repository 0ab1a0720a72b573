/*
 * Runs the Facebook-driven login. After the activity reports an open session, it shows progress
 * and starts a LoginTransaction with itself as handler, keeping it as currentAsyncOperation. When
 * the transaction reports back, only a still-current one is acted on. Success goes to the base
 * class's finish path, FORBIDDEN sends the credentials to account restore, and any other failure
 * shows an error and clears the Facebook session, as cancelling progress also does.
 */
package com.alnovel.bangbang.login;

import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.gcm.GCMRegistrar;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.premium.PremiumPurchaseAPI;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.transaction.cases.LoginTransaction;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.provider.ImageProvider;

public class LoginControl extends BaseLoginControl
                          implements LoginTransaction.Handler {

    private LoginUI ui;
    
    private RESTClient restClient;
    private ImageProvider imageProvider;
    private GCMRegistrar gcmRegistrar;
    private FacebookAPI facebookAPI;
    
    public LoginControl(LoginUI ui,
                        RESTClient restClient,
                        UserDataStorage userDataStorage,
                        ImageProvider imageProvider,
                        GCMRegistrar gcmRegistrar,
                        FacebookAPI facebookAPI,
                        PushMessageSupplier pushMessageSupplier,
                        AppLifecycleTracker appLifecycleTracker,
                        PremiumPurchaseAPI premiumPurchaseAPI) {

        super(ui, userDataStorage, pushMessageSupplier,
                appLifecycleTracker, premiumPurchaseAPI);
        
        this.ui = ui;
        this.restClient = restClient;
        this.imageProvider = imageProvider;
        this.gcmRegistrar = gcmRegistrar;
        this.facebookAPI = facebookAPI;
    }

    @Override
    protected boolean isAcceptingChatInvitations() {
        // The login screen refuses chat invitations.
        return false;
    }

    public void onFacebookLogin() {
        ui.showProgressDialog();
        
        // The started transaction is stored as currentAsyncOperation, so the base control can tell
        // whether a finishing transaction is still the current one.
        currentAsyncOperation = createLoginTransaction(
                restClient,
                imageProvider,
                gcmRegistrar,
                facebookAPI,
                this).start();
    }
    
    public void onFacebookLoginFailed() {
        ui.showFacebookLoginFailureToast();
    }

    @Override
    public void onProgressDialogCancelled() {
        super.onProgressDialogCancelled();
        // The Facebook session is cleared after the base cancellation handling, so no open session
        // remains once login is abandoned.
        facebookAPI.clearSession();
    }

    @Override
    public void onLoginTransactionFinished(LoginTransaction transaction,
                                           LoginTransaction.Output output) {
        
        // A transaction that is no longer current is ignored completely, whatever its result.
        boolean isCurrent = tryHandleAsyncOperationFinish(transaction, true);
        
        if (isCurrent) {
            if (transaction.isSuccessful()) {
                finishAndRunAppropriateUI(output);

            } else {
                if (transaction.getStatusCode() == StatusCode.FORBIDDEN) {
                    // Even a failed transaction's output is read here, since FORBIDDEN is the one
                    // failure that passes the credentials to account restore.
                    finishAndRunAccountRestoreUI(output.getCredentials());
                } else {
                    ui.showErrorDialog(transaction.getStatusCode());
                    // Other failures keep the user on login with an error dialog, and the session
                    // is cleared so the next Facebook sign-in opens a new one.
                    facebookAPI.clearSession();
                }
            }
        }
    }

}
