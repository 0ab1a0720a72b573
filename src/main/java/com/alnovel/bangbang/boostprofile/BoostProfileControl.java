/*
 * Runs the boost screen's logic. It picks the screen mode from the stored premium flag and starts
 * the purchase flow on demand. On success it marks the user premium locally, switches the UI, and
 * then posts the receipt and signature to the server along with the stored credentials.
 */
package com.alnovel.bangbang.boostprofile;

import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.premium.PremiumPurchaseAPI;
import com.alnovel.bangbang.premium.PremiumPurchaseListener;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.PostPaymentReceiptRequest;
import com.alnovel.bangbang.userdata.UserDataStorage;

public class BoostProfileControl extends BaseUIControl implements PremiumPurchaseListener, PostPaymentReceiptRequest.Handler {

    private final BoostProfileUI ui;
    private final UserDataStorage userDataStorage;
    private final RESTClient restClient;
    private final PremiumPurchaseAPI premiumPurchaseAPI;

    public BoostProfileControl(BoostProfileUI ui, PushMessageSupplier pushMessageSupplier, UserDataStorage userDataStorage, RESTClient restClient, PremiumPurchaseAPI premiumPurchaseAPI) {
        super(ui, pushMessageSupplier);
        this.ui = ui;
        this.userDataStorage = userDataStorage;
        this.restClient = restClient;
        this.premiumPurchaseAPI = premiumPurchaseAPI;
    }

    @Override
    protected boolean isAcceptingChatInvitations() {
        // Unlike account restore, this screen accepts chat invitations.
        return true;
    }

    /**
     * Runs when the control is created, so the screen opens in the mode that matches the stored
     * premium flag.
     */
    @Override
    public void onControlCreate() {
        if (userDataStorage.isPremiumUser()) {
            ui.switchToPremiumMode();
        } else {
            ui.switchToBuyMode();
        }
    }

    public void onBuyButtonPressed() {
        premiumPurchaseAPI.startPurchaseFlow(this);
    }

    @Override
    public void onPremiumPurchaseSuccess(String receipt, String signature) {
        // The premium flag is set and the UI switched before the receipt request is sent, so local
        // premium state does not wait for the server's reply.
        userDataStorage.setPremiumUser(true);
        ui.switchToPremiumMode();
        restClient.sendRESTRequest(new PostPaymentReceiptRequest(userDataStorage.retrieveUserCredentials(), receipt, signature), this);
    }

    @Override
    public void onPremiumPurchaseFailure() {

    }

    @Override
    public void onPostPaymentReceiptResponseReceived(PostPaymentReceiptRequest request, int statusCode) {

    }

}
