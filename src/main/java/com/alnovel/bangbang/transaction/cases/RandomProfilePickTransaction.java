package com.alnovel.bangbang.transaction.cases;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.alnovel.bangbang.filter.ProfileDrawFilters;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.request.GetBlockedProfilesRequest;
import com.alnovel.bangbang.rest.request.PickRandomProfileRequest;
import com.alnovel.bangbang.transaction.BaseChainedTransaction;
import com.alnovel.bangbang.transaction.Transaction;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageDownloadListener;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Picks one random profile the current user has not blocked and waits for its photo, in three
 * chained steps: load blocked profiles, pick a profile, fetch its photo. The outcome is held back
 * until at least 2000 ms (success) or 500 ms (failure) have passed since the first step began.
 */
public class RandomProfilePickTransaction extends BaseChainedTransaction<RandomProfilePickTransaction.OpId>
        implements PickRandomProfileRequest.Handler, ImageUpdateListener, ImageDownloadListener, GetBlockedProfilesRequest.Handler {

    protected enum OpId {
        OP_GET_BLOCKED_PROFILES,
        OP_PICK_RANDOM_PROFILE,
        OP_PROFILE_PHOTO
    }

    /**
     * Reads pickedProfile from the enclosing transaction when the getter is called. The handler
     * gets a null Output on failure.
     */
    public class Output {
        public Profile getPickedProfile()  {
            return pickedProfile;
        }
    }

    public interface Handler {
        public void onRandomProfilePickTransactionFinished(RandomProfilePickTransaction transaction, RandomProfilePickTransaction.Output output);
    }

    /**
     * Both durations count from when OP_GET_BLOCKED_PROFILES starts executing, not from start().
     */
    private static final long     MINIMAL_SUCCESS_DURATION_MS = 2000;   //2 seconds
    private static final long     MINIMAL_FAILURE_DURATION_MS = 500;   //500 ms
    /**
     * Only picks answered with HTTP 200 count as attempts. An error response fails at once, with
     * no further attempt.
     */
    private static final int      MAX_PICK_ATTEMPTS           = 3;

    private GeoLocationProvider                                geoLocationProvider;
    private Handler                                            handler;
    private ImageProvider                                      imageProvider;
    private ProfileDrawFilters                                 profileDrawFilters;

    private ArrayList<Profile>                                 blockedProfiles;
    private Profile                                            pickedProfile;
    private int                                                profilePickAttempts;

    private boolean                                            transactionShouldSucceed;
    private boolean                                            transactionShouldFail;
    private int                                                failureStatusCode;

    private boolean                                            minimalSuccessDurationReached;
    private boolean                                            minimalFailureDurationReached;


    public RandomProfilePickTransaction(RESTClient restClient, RESTCredentials credentials,
                                        GeoLocationProvider geoLocationProvider,
                                        ImageProvider imageProvider, Handler handler,
                                        ProfileDrawFilters profileDrawFilters) {
        super(restClient, credentials);
        this.geoLocationProvider = geoLocationProvider;
        this.handler = handler;
        this.imageProvider = imageProvider;
        this.profileDrawFilters = profileDrawFilters;
    }

    @Override
    public Transaction start() {
        return super.start();
    }

    @Override
    protected OpId[] getOperationOrder() {
        return OpId.values();
    }

    /**
     * Each step stays pending until its result field is set. Reporting success without setting the
     * field makes the same step run again, and the pick retry relies on this.
     */
    @Override
    protected boolean isNextOperation(OpId operation) {

        switch (operation) {
            case OP_GET_BLOCKED_PROFILES:
                return (blockedProfiles == null);

            case OP_PICK_RANDOM_PROFILE:
                return (pickedProfile == null);

            // This step is done only once an image callback has matched the picked profile's
            // photo.
            case OP_PROFILE_PHOTO:
                return (!transactionShouldSucceed);

            default:
                return false;
        }
    }

    @Override
    protected void onCurrentOperationChanged(OpId newCurrentOperation) {

        // Listeners are added only on reaching the photo step, which comes after the pick. So
        // pickedProfile is already set when image callbacks arrive.
        switch (newCurrentOperation) {
            case OP_PROFILE_PHOTO:
                imageProvider.addImageUpdateListener(this);
                imageProvider.addImageDownloadListener(this);
                break;

            default:
                //nothing
        }
    }

    @Override
    protected void executeOperation(OpId operation) {

        switch (operation) {
            case OP_GET_BLOCKED_PROFILES:
                //start the minimal success and minimal failure duration timers
                startMinimalDurationTimers();
                restClient.sendRESTRequest(createGetBlockedProfilesRequest(), this);
                break;

            case OP_PICK_RANDOM_PROFILE:
                restClient.sendRESTRequest(createPickRandomProfileRequest(), this);
                break;

            case OP_PROFILE_PHOTO:
                //request the profile photo to be prepared
                //note: this is a high priority request
                imageProvider.prepareImage(true, new ImageID(Images.TYPE_PROFILE_PHOTO, pickedProfile.getPhotoURL()));
                break;

            default:
                //nothing
        }
    }

    /**
     * Listeners are removed on both outcomes, so a finished transaction no longer reacts to image
     * events.
     */
    @Override
    protected void onSuccess() {

        imageProvider.removeImageUpdateListener(this);
        imageProvider.removeImageDownloadListener(this);
        handler.onRandomProfilePickTransactionFinished(this, new Output());
    }

    @Override
    protected void onFailure() {

        imageProvider.removeImageUpdateListener(this);
        imageProvider.removeImageDownloadListener(this);
        handler.onRandomProfilePickTransactionFinished(this, null);
    }

    /**
     * This step never fails. Any non-200 status becomes an empty blocked list, so the contains
     * check in the pick handler never sees a null list.
     */
    @Override
    public void onGetBlockedProfilesResponseReceived(GetBlockedProfilesRequest request, int statusCode, ArrayList<Profile> blockedProfiles) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            //the blocked profiles have been returned
            this.blockedProfiles = blockedProfiles;

            //report success to base transaction
            reportOperationSuccess();
        } else {
            //connection or server error has happened
            //for this operation, we will not report failure, but rather just report an empty
            //list of blocked profiles
            this.blockedProfiles = new ArrayList<Profile>();
            reportOperationSuccess();
        }
    }

    @Override
    public void onPickRandomProfileResponseReceived(PickRandomProfileRequest request, int statusCode, Profile pickedProfile) {
        // Example with MAX_PICK_ATTEMPTS 3: attempts 1 and 2 return blocked profiles and the step
        // reruns. If attempt 3 is blocked too, failure 204 is reported.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            //server has returned a profile

            //firstly, increment the number of attempts by one, so we won't re-request too many times
            profilePickAttempts += 1;

            // Whether a profile is blocked is decided by ArrayList.contains, that is, by Profile's
            // equals.
            if (!blockedProfiles.contains(pickedProfile)) {
                //the randomly picked profile is not blocked by current profile, so use it
                this.pickedProfile = pickedProfile;

                //report success to base transaction
                reportOperationSuccess();
            } else {

                //the picked profile has been blocked
                if (profilePickAttempts < MAX_PICK_ATTEMPTS) {
                    //we still have more attempts at picking random profile -
                    //so we report success - the base transaction will execute this
                    //operation once again until profile is successfully fetched or attempts limit is reached
                    reportOperationSuccess();
                } else {
                    //reached attempts limit without getting a usable profile, so we report failure
                    //with status code 204, the same as if server hadn't had any profiles to offer
                    //the status code will be passed only after the minimal failure duration has been reached
                    transactionShouldFail = true;
                    failureStatusCode = HttpURLConnection.HTTP_NO_CONTENT;

                    // If the 500 ms timer has not fired yet, the failure is only recorded here,
                    // and onMinimalFailureDurationReached reports it later.
                    if (minimalFailureDurationReached && transactionShouldFail) {
                        reportOperationFailure(failureStatusCode);
                    }
                }
            }
        } else {
            //connection or server error has happened

            //report failure to base transaction
            //the status code will be passed only after the minimal failure duration has been reached
            transactionShouldFail = true;
            failureStatusCode = statusCode;

            // Same deferral: the status waits in failureStatusCode until the failure timer has
            // fired.
            if (minimalFailureDurationReached && transactionShouldFail) {
                reportOperationFailure(failureStatusCode);
            }
        }
    }

    /**
     * Reports a deferred success only if the photo has already arrived. Otherwise onImageAvailable
     * reports it once the photo comes in.
     */
    public void onMinimalSuccessDurationReached() {
        minimalSuccessDurationReached = true;

        if (minimalSuccessDurationReached && transactionShouldSucceed) {
            reportOperationSuccess();
        }
    }

    /**
     * Reports a failure that was recorded before 500 ms had passed. If no failure has happened
     * yet, it only sets the flag.
     */
    public void onMinimalFailureDurationReached() {
        minimalFailureDurationReached = true;

        if (minimalFailureDurationReached && transactionShouldFail) {
            reportOperationFailure(failureStatusCode);
        }
    }

    /**
     * A failed download still lets the transaction succeed, and the picked profile is returned
     * without a usable photo.
     */
    @Override
    public void onImageDownloadFailed(ImageID imageID) {
        //we treat image-download-failed same as drawable-available
        onImageAvailable(imageID, null);
    }

    @Override
    public void onImageAvailable(ImageID imageID, BitmapDrawable drawable) {
        // The listener also receives callbacks for other images, so only an ImageID equal to the
        // picked profile's photo ID counts.
        if (imageID.equals(new ImageID(Images.TYPE_PROFILE_PHOTO, pickedProfile.getPhotoURL()))) {
            //profile photo has arrived, or has become broken - either way we can continue

            transactionShouldSucceed = true;

            //report success to base transaction
            //only after the minimum success duration time has passed
            if (minimalSuccessDurationReached && transactionShouldSucceed) {
                reportOperationSuccess();
            }
        }
    }

    @Override
    public void onImageDiscarded(ImageID imageID) {
        //nothing to do here now
    }

    /**
     * These factories are protected, so subclasses can substitute the timers and requests.
     */
    protected Timer createMinimalSuccessDurationTimer() {
        return new Timer();
    }

    protected Timer createMinimalFailureDurationTimer() {
        return new Timer();
    }

    protected GetBlockedProfilesRequest createGetBlockedProfilesRequest() {
        return new GetBlockedProfilesRequest(getCredentials());
    }

    protected PickRandomProfileRequest createPickRandomProfileRequest() {
        return new PickRandomProfileRequest(getCredentials(), profileDrawFilters, geoLocationProvider);
    }

    /**
     * Called once, when the first step executes. java.util.Timer runs its tasks on its own
     * background thread, which is why each task posts back to the main Looper.
     */
    private void startMinimalDurationTimers() {

        //the minimal duration timers make sure the base transaction isn't finished
        //after less than X milliseconds - X being the minimal duration

        //the minimal success duration timer only lets the base transaction's success be reported
        //after at least MINIMAL_SUCCESS_DURATION_MS have passed
        final Timer minimalSuccessDurationTimer = createMinimalSuccessDurationTimer();
        minimalSuccessDurationTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        //the task runs once, so its timer's thread can end with it
                        minimalSuccessDurationTimer.cancel();
                        //the following snippet makes sure onMinimalSuccessDurationReached() is executed on the UI thread
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onMinimalSuccessDurationReached();
                            }
                        });
                    }
                },
                MINIMAL_SUCCESS_DURATION_MS);

        //the minimal failure duration timer only lets the base transaction's failure be reported
        //after at least MINIMAL_FAILURE_DURATION_MS have passed
        final Timer minimalFailureDurationTimer = createMinimalFailureDurationTimer();
        minimalFailureDurationTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        minimalFailureDurationTimer.cancel();
                        //the following snippet makes sure onMinimalFailureDurationReached() is executed on the UI thread
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onMinimalFailureDurationReached();
                            }
                        });
                    }
                },
                MINIMAL_FAILURE_DURATION_MS);
    }
}
