// Stand-in for the in-app billing helper (IabHelper over Google Play billing): answers unpaid, each listener called once on the main thread.
package com.alnovel.bangbang.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Set<String> recordedSkus = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean purchaseFlowStarted;
    private int purchaseRequestCode;

    /**
     * Both arguments are ignored here, while the sample helper keeps the context to bind the
     * billing service and the key to check purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: afterwards the inventory holds a purchase of this SKU and its purchase flow succeeds. */
    public static synchronized void recordPurchaseForTest(String sku) {
        recordedSkus.add(sku);
    }

    /** For tests only: forgets the purchases recordPurchaseForTest recorded (they outlive a test otherwise). */
    public static synchronized void clearPurchasesForTest() {
        recordedSkus.clear();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds here, and no billing service is bound.
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : recordedSkus) {
                inventory.purchases.put(sku, new Purchase(sku));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchSubscriptionPurchaseFlow(Activity act, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        purchaseFlowStarted = true;
        purchaseRequestCode = requestCode;
        final boolean bought;
        synchronized (IabHelper.class) {
            bought = recordedSkus.contains(sku);
        }
        // No purchase screen is started, so the activity gets no onActivityResult, and the
        // listener hears the result directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bought) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return purchaseFlowStarted && requestCode == purchaseRequestCode;
    }

    public void dispose() {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
