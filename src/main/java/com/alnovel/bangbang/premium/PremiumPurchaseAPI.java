package com.alnovel.bangbang.premium;

import android.content.Intent;

/**
 * API for the manager of in-app premium purchases / subscriptions.
 * <p>
 *     It will wrap everything up for a simpler procedure to trigger and receive
 *     purchase / subscription events.
 *
 * <p>
 */
public interface PremiumPurchaseAPI {
    /**
     * Obtains the result of an activity and sets it through.
     *
     * To be called before the usual activity method handlers.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * To be called during the activity's onDestroy method
     */
    public void handleActivityDestroy();

    /**
     * To be called during the activity's onStart method.
     */
    public void handleActivityStart();

    /**
     * Start the purchase flow.
     *
     * @param listener The {@link com.alnovel.bangbang.premium.PremiumPurchaseListener} where
     *                 results will be published. Cannot be null.
     */
    public void startPurchaseFlow(PremiumPurchaseListener listener);

    /**
     * Start the purchase check flow.
     *
     * @param listener The {@link com.alnovel.bangbang.premium.PremiumPurchaseListener} where
     *                 results will be published. Cannot be null.
     */
    public void startPurchaseCheckFlow(PremiumPurchaseListener listener);
}
