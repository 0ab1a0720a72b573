package com.alnovel.bangbang.premium;

/**
 * Interface to receive and handle the results of attempting to make an
 * in-app premium purchase request.
 */
public interface PremiumPurchaseListener {
    /**
     * Triggered upon success of a premium purchase request.
     */
    public void onPremiumPurchaseSuccess(String premiumPurchaseToken, String premiumPurchaseSignature);

    /**
     * Triggered upon failure of a premium purchase request.
     */
    public void onPremiumPurchaseFailure();
}
