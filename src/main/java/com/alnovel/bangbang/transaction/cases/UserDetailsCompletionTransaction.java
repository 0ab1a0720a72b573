/*
 * Completes a user's details: it posts gender and age to the server, then fetches the user's own
 * profile. When includeRouletteRefresh is set, it also runs a showcase refresh and a device token
 * registration as nested transactions. The base chained transaction steps through OpId in declared
 * order and calls isNextOperation to skip steps whose result is already stored. Each REST callback
 * or nested-transaction callback either stores its result and reports success, or forwards the
 * status code as a failure. On success the handler gets an Output that reads those stored results;
 * on failure it gets null.
 */
package com.alnovel.bangbang.transaction.cases;

import com.alnovel.bangbang.gcm.GCMRegistrar;
import com.alnovel.bangbang.profile.Gender;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.request.GetMyProfileRequest;
import com.alnovel.bangbang.rest.request.PostMyProfileRequest;
import com.alnovel.bangbang.transaction.BaseChainedTransaction;
import com.alnovel.bangbang.transaction.Transaction;
import com.alnovel.imageprovider.provider.ImageProvider;

import java.net.HttpURLConnection;

public class UserDetailsCompletionTransaction extends BaseChainedTransaction<UserDetailsCompletionTransaction.OpId>
        implements PostMyProfileRequest.Handler, GetMyProfileRequest.Handler, ShowcaseRefreshTransaction.Handler,
                   DeviceTokenRegistrationTransaction.Handler {

    /**
     * getOperationOrder returns values(), so the steps run in this declared order, with posting
     * first and the two nested transactions last.
     */
    protected enum OpId {
        OP_POST_USER_DETAILS,
        OP_GET_PROFILE,
        OP_SHOWCASE_REFRESH,
        OP_DEVICE_TOKEN_REGISTRATION
    }

    /**
     * Output reads the transaction's fields at call time. When includeRouletteRefresh was false,
     * the showcase output and the GCM registration ID are both null.
     */
    public class Output {
        public ShowcaseRefreshTransaction.Output getShowcaseRefreshOutput() {
            return showcaseRefreshOutput;
        }

        public Profile getUserProfile() { return userProfile; }

        public String getGcmRegistrationID() {
            return gcmRegistrationID;
        }
    }

    public interface Handler {
        public void onUserDetailsCompletionTransactionFinished(UserDetailsCompletionTransaction transaction, UserDetailsCompletionTransaction.Output output);
    }

    private ShowcaseRefreshTransaction.Output showcaseRefreshOutput;
    private Profile                           userProfile;
    private ImageProvider                     imageProvider;
    private GCMRegistrar                      gcmRegistrar;
    private Handler                           handler;
    private Gender                            gender;
    private int                               age;
    /**
     * This flag gates both nested steps; when it is false, only the post and the profile fetch
     * run.
     */
    private boolean                           includeRouletteRefresh;

    /**
     * Set only after a 200 reply to the post. Together with the null checks on the other results,
     * it marks which steps are done.
     */
    private boolean                           detailsPosted;
    private String                            gcmRegistrationID;

    public UserDetailsCompletionTransaction(RESTClient restClient, RESTCredentials credentials,
                                            ImageProvider imageProvider,
                                            GCMRegistrar gcmRegistrar,
                                            Handler handler, Gender gender, int age,
                                            boolean includeRouletteRefresh) {
        super(restClient, credentials);
        this.imageProvider = imageProvider;
        this.gcmRegistrar  = gcmRegistrar;
        this.handler = handler;
        this.gender = gender;
        this.age = age;
        this.includeRouletteRefresh = includeRouletteRefresh;

        detailsPosted = false;
        gcmRegistrationID = null;
    }

    @Override
    public Transaction start() {
        return super.start();
    }

    @Override
    protected OpId[] getOperationOrder() {
        return OpId.values();
    }

    @Override
    protected boolean isNextOperation(OpId operation) {

        switch (operation) {
            case OP_POST_USER_DETAILS:
                return !detailsPosted;

            case OP_GET_PROFILE:
                return (userProfile == null);

            case OP_SHOWCASE_REFRESH:
                // For example, with includeRouletteRefresh true and showcaseRefreshOutput still
                // null after the profile arrives, this step runs next; with the flag false it is
                // skipped whatever the output holds.
                return includeRouletteRefresh && (showcaseRefreshOutput == null);

            case OP_DEVICE_TOKEN_REGISTRATION:
                return includeRouletteRefresh && (gcmRegistrationID == null);

            default:
                return false;
        }
    }

    @Override
    protected void executeOperation(OpId operation) {

        switch (operation) {
            case OP_POST_USER_DETAILS:
                restClient.sendRESTRequest(createPostMyProfileRequest(), this);
                break;

            case OP_GET_PROFILE:
                restClient.sendRESTRequest(createGetMyProfileRequest(), this);
                break;

            case OP_SHOWCASE_REFRESH:
                // This object is the nested transaction's handler, so the result comes back
                // through onShowcaseRefreshTransactionFinished, which reports this step's outcome.
                createShowcaseRefreshTransaction().start();
                break;

            case OP_DEVICE_TOKEN_REGISTRATION:
                // The result comes back through onDeviceTokenRegistrationTransactionFinished, and
                // the returned ID is stored there.
                createDeviceTokenRegistrationTransaction().start();
                break;

            default:
                //nothing
        }
    }

    @Override
    protected void onSuccess() {

        handler.onUserDetailsCompletionTransactionFinished(this, new Output());
    }

    @Override
    protected void onFailure() {

        handler.onUserDetailsCompletionTransactionFinished(this, null);
    }

    @Override
    public void onPostMyProfileResponseReceived(PostMyProfileRequest request, int statusCode) {
        // Any other status, for example 500, fails the whole transaction with that code, and
        // detailsPosted stays false.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            //the REST server has received the user-details.

            detailsPosted = true;
            reportOperationSuccess();
        } else {
            //we have encountered an error, possibly no internet connection
            reportOperationFailure(statusCode);
        }
    }

    @Override
    public void onGetMyProfileResponseReceived(GetMyProfileRequest request, int statusCode, Profile myProfile, Integer minAppVersion) {
        // minAppVersion is not used here; only the profile is kept, and a non-null profile marks
        // the fetch step as done.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            //the REST server has successfully returned user's profile
            this.userProfile = myProfile;
            reportOperationSuccess();
        } else {
            //we have encountered an error, possibly no internet connection
            reportOperationFailure(statusCode);
        }
    }

    @Override
    public void onShowcaseRefreshTransactionFinished(ShowcaseRefreshTransaction transaction,
                                                     ShowcaseRefreshTransaction.Output output) {
        // The nested transaction's status code is forwarded unchanged, so the handler sees the
        // same failure code that the showcase refresh produced.
        if (transaction.isSuccessful()) {
            //the showcase transaction was successful

            showcaseRefreshOutput = output;
            reportOperationSuccess();
        } else {
            //we have encountered an error, possibly no internet connection
            reportOperationFailure(transaction.getStatusCode());
        }
    }

    @Override
    public void onDeviceTokenRegistrationTransactionFinished(DeviceTokenRegistrationTransaction transaction, DeviceTokenRegistrationTransaction.Output output) {
        // On success the ID is read from the nested output and stored, and it becomes part of this
        // transaction's Output.
        if (transaction.isSuccessful()) {
            //the device token registration transaction was successful

            gcmRegistrationID = output.getGcmRegistrationId();
            reportOperationSuccess();
        } else {
            //there was an error during device token registration transaction
            reportOperationFailure(transaction.getStatusCode());
        }
    }

    protected GetMyProfileRequest createGetMyProfileRequest() {
        return new GetMyProfileRequest(getCredentials());
    }

    protected PostMyProfileRequest createPostMyProfileRequest() {
        return new PostMyProfileRequest(getCredentials(), gender, age);
    }

    /**
     * The nested transaction shares this transaction's REST client and credentials. The factory is
     * protected so a subclass can substitute the nested transaction.
     */
    protected ShowcaseRefreshTransaction createShowcaseRefreshTransaction() {
        return new ShowcaseRefreshTransaction(restClient, getCredentials(), imageProvider, this);
    }

    protected DeviceTokenRegistrationTransaction createDeviceTokenRegistrationTransaction() {
        return new DeviceTokenRegistrationTransaction(restClient, getCredentials(), gcmRegistrar, this);
    }
}
