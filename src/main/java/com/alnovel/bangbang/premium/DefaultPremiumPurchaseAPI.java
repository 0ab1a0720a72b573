package com.alnovel.bangbang.premium;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.alnovel.bangbang.billing.IabHelper;
import com.alnovel.bangbang.billing.IabResult;
import com.alnovel.bangbang.billing.Inventory;
import com.alnovel.bangbang.billing.Purchase;
import com.alnovel.util.android.ULog;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Default manager that will simply wrap up an {@link IabHelper}'s functionality.
 * <p>
 *     It provides with a simplified manner of utilising the IabHelper, and queues
 *     requests that were triggered before it was ready for basic operation that require
 *     setup.
 * <p>
 */
public class DefaultPremiumPurchaseAPI
        implements PremiumPurchaseAPI {
    // TAG
    private static final String TAG = DefaultPremiumPurchaseAPI.class.getSimpleName();

    // TODO WRITE YOUR APP BILLING KEY
    private static final String APP_PUBLIC_KEY = "YOUR_APP_BILLING_PUBLIC_KEY";
    /**
     * handleActivityResult forwards every result to the helper, which matches purchases by this
     * code. Other request codes in the hosting activity must not reuse it.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;
    private static final String ITEM_SKU = "com.bangbangapp.subs.montly";

    // state
    private SetupState setupState;

    /**
     * Both NONE and FAILED make the purchase and check operations report failure immediately.
     */
    private enum SetupState {NONE, DONE, FAILED};
    // at most one operation can be running at a time, others get queued
    private Runnable currentOperation;
    /**
     * Only handleCurrentOperationFinish drains this queue. Every operation must call it exactly
     * once on every path, or all later requests wait forever.
     */
    private Queue<Runnable> queuedOperations;   // not null
    private final Activity activity;    // not null

    // IAB utilities
    private IabHelper helper;

    /**
     * No helper exists until handleActivityStart runs, and handleActivityResult and every
     * operation rely on it.
     */
    public DefaultPremiumPurchaseAPI(Activity activity) {
        this.activity = activity;
        // make sure everything starts with a clean state
        resetState();
    }

    // ***
    // VALUE CHANGE
    // ***

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // simply pass along the values to the helper
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleActivityDestroy() {
        // dispose
        if (helper != null) {
            // After dispose the field is nulled, so a second destroy call does nothing.
            helper.dispose();
        }

        // clear the helper
        helper = null;
    }

    /**
     * Each start creates a new helper and resetState discards any operations queued before this
     * call.
     */
    @Override
    public void handleActivityStart() {

        // create the helper
        helper = new IabHelper(activity, APP_PUBLIC_KEY);

        // clear everything
        resetState();

        // start setup operation
        currentOperation = new Runnable() {
            // Setup is made the current operation directly, so purchase or check requests made
            // before its callback are queued behind it.
            @Override
            public void run() {
                helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        // Both outcomes finish the operation. Queued requests then run and check
                        // setupState themselves.
                        if (!result.isSuccess()) {
                            // Oh no, there was a problem.
                            setupState = SetupState.FAILED;
                            ULog.i(TAG, "In-app Billing setup failed: " + result);
                        } else {
                            // set it up as done
                            setupState = SetupState.DONE;
                            ULog.i(TAG, "In-app Billing is set up OK");
                        }

                        // the setup operation is done
                        handleCurrentOperationFinish();
                    }
                });
            }
        };

        // run it immediately
        currentOperation.run();
    }

    @Override
    public void startPurchaseFlow(final PremiumPurchaseListener listener) {
        // create runnable for the purchase flow
        Runnable startPurchaseFlowOperation = new Runnable() {
            @Override
            public void run() {

                // if we haven't set up successfully we cannot proceed
                if (setupState==SetupState.DONE) {

                    // The helper invokes the listener below once handleActivityResult receives
                    // this request code.
                    helper.launchSubscriptionPurchaseFlow(activity, ITEM_SKU, PURCHASE_REQUEST_CODE,
                            new IabHelper.OnIabPurchaseFinishedListener() {
                                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                    if (result.isFailure()) {
                                        ULog.i(TAG, "OnIabPurchaseFinishedListener FAILED: " +  result.getResponse() + ", "
                                                +  result.getMessage());
                                        listener.onPremiumPurchaseFailure();
                                    } else if (purchase.getSku().equals(ITEM_SKU)) {
                                        // A non-failure result for another SKU calls neither
                                        // listener method, but the operation is still finished
                                        // below.
                                        ULog.i(TAG, "OnIabPurchaseFinishedListener OK");
                                        // This passes the raw token, while the check flow passes
                                        // Base64-encoded purchase JSON as the first argument.
                                        listener.onPremiumPurchaseSuccess(purchase.getToken(), purchase.getSignature());
                                    }

                                    // mark transaction done
                                    handleCurrentOperationFinish();
                                }

                            }, "bangbang_purchasetoken");
                } else {
                    ULog.i(TAG, "OnIabPurchaseFinishedListener FAILED");
                    // Without setup the failure is reported synchronously, and finishing right
                    // away lets the next queued request start.
                    listener.onPremiumPurchaseFailure();

                    // mark transaction done
                    handleCurrentOperationFinish();
                }
            }
        };

        // start the runnable
        runOrQueueOperation(startPurchaseFlowOperation);
    }

    @Override
    public void startPurchaseCheckFlow(final PremiumPurchaseListener listener) {
        // create runnable for the query inventory
        Runnable queryInventoryAsyncOperation = new Runnable() {
            @Override
            public void run() {

                // if we haven't set up successfully we cannot proceed
                if (setupState == SetupState.DONE) {
                    helper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            // handle the result
                            if ( result.isFailure() ) {
                                ULog.i(TAG, "QueryInventoryFinishedListener FAILED");
                                listener.onPremiumPurchaseFailure();
                            } else {
                                ULog.i(TAG, "QueryInventoryFinishedListener OK");
                                if (inventory.hasPurchase(ITEM_SKU)) {
                                    ULog.i(TAG, "QueryInventoryFinishedListener HAS_PURCHASE");
                                    Purchase purchase = inventory.getPurchase(ITEM_SKU);
                                    // The first argument here is the encoded purchase JSON, not
                                    // the token.
                                    listener.onPremiumPurchaseSuccess(encodedPurchase(purchase), purchase.getSignature());
                                } else {
                                    ULog.i(TAG, "QueryInventoryFinishedListener NO_PURCHASE");
                                    listener.onPremiumPurchaseFailure();
                                }
                            }

                            // at this point we are done with our operation
                            handleCurrentOperationFinish();
                        }
                    });
                }
                else {
                    ULog.i(TAG, "QueryInventoryFinishedListener NO_PURCHASE");
                    listener.onPremiumPurchaseFailure();

                    // at this point we are done with our operation
                    handleCurrentOperationFinish();
                }
            }
        };

        // start the runnable
        runOrQueueOperation(queryInventoryAsyncOperation);
    }

    // ***
    // INTERNAL
    // ***

    /**
     * Resets all State.
     */
    private void resetState() {
        // not done setting up the helper
        setupState = SetupState.NONE;

        // there's no current running operation
        currentOperation = null;

        // the queue starts empty
        queuedOperations = new LinkedList<>();
    }

    /**
     * Runs or queues the given operation as necessary.
     *
     * @param operation The {@link java.lang.Runnable} to be run or queued. Cannot be null.
     */
    private void runOrQueueOperation(Runnable operation) {
        // Operations run on the caller's thread. The running one stays current until its own
        // callback calls handleCurrentOperationFinish.
        if (currentOperation == null) {
            // initial the given operation if we are not running anything else
            currentOperation = operation;
            currentOperation.run();
        } else {
            // we are already running something, so add it to the queue
            queuedOperations.offer(operation);
        }
    }

    /**
     * Closes any current operation and runs the next queued one (if any)
     */
    private void handleCurrentOperationFinish() {
        // clear current operation
        currentOperation = null;

        // try to run any queued ones
        Runnable nextOperation = queuedOperations.poll();
        if (nextOperation != null) {
            currentOperation = nextOperation;
            // This runs inside the previous operation's callback. Operations that finish
            // synchronously recurse back here until the queue is empty.
            currentOperation.run();
        }
    }

    /**
     * Encodes the purchase's original JSON as Base64 without line wraps.
     */
    private String encodedPurchase(Purchase purchase) {
        try {
            // NO_WRAP keeps the Base64 output on a single line without line breaks.
            return Base64.encodeToString(purchase.getOriginalJson().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not reached in
            // practice.
            throw new RuntimeException(e);
        }
    }
}
