/*
 * Refreshes the showcase by fetching a list of showcase profiles over REST, then asking the image
 * provider to prepare each profile's photo and waiting until every photo has arrived or failed.
 * The base chained transaction walks the OpId values in their declared order and uses
 * isNextOperation to decide which step still has work. The REST response handler and the image
 * listener callbacks feed results back through reportOperationSuccess or reportOperationFailure.
 * The photo step relies on state set up in onCurrentOperationChanged, namely the pending set and
 * the listener registrations, and onSuccess and onFailure undo those registrations before
 * notifying the handler.
 */
package com.alnovel.bangbang.transaction.cases;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.request.GetShowcaseProfilesRequest;
import com.alnovel.bangbang.transaction.BaseChainedTransaction;
import com.alnovel.bangbang.transaction.Transaction;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageDownloadListener;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class ShowcaseRefreshTransaction extends BaseChainedTransaction<ShowcaseRefreshTransaction.OpId>
        implements GetShowcaseProfilesRequest.Handler, ImageUpdateListener, ImageDownloadListener {

    /**
     * getOperationOrder returns values(), so the profiles are always fetched before their photos
     * are requested.
     */
    protected enum OpId {
        OP_SHOWCASE_PROFILES,
        OP_PROFILE_PHOTOS
    }

    public interface Handler {
        public void onShowcaseRefreshTransactionFinished(ShowcaseRefreshTransaction transaction, ShowcaseRefreshTransaction.Output output);
    }

    /**
     * Built only on success, it reads the transaction's list when called and hands back a fresh
     * ArrayList, so a caller changing the result does not change showcaseProfiles.
     */
    public class Output {
        public ArrayList<Profile> getShowcaseProfiles() {
            return new ArrayList<Profile>(showcaseProfiles);
        }
    }

    private ImageProvider                imageProvider;
    private Handler                      handler;
    private ArrayList<Profile>           showcaseProfiles;

    /**
     * Photo IDs still awaited. The set is created when the photo step becomes current and shrinks
     * in onImageAvailable, so the photo step counts as pending until the set is empty.
     */
    private HashSet<ImageID>             pendingProfilePhotoDownloads;

    public ShowcaseRefreshTransaction(RESTClient restClient, RESTCredentials credentials, ImageProvider imageProvider, Handler handler) {
        super(restClient, credentials);
        this.handler = handler;
        this.imageProvider = imageProvider;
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
            case OP_SHOWCASE_PROFILES:
                // This stays null until a 200 response stores the list; a failed response leaves
                // it null and reports failure instead.
                return (showcaseProfiles == null);

            case OP_PROFILE_PHOTOS:
                // An empty showcase list gives an empty set, so the photo step has nothing pending
                // and is not selected.
                return (!pendingProfilePhotoDownloads.isEmpty());

            default:
                return false;
        }
    }

    @Override
    protected void onCurrentOperationChanged(OpId newCurrentOperation) {

        switch (newCurrentOperation) {
            case OP_PROFILE_PHOTOS:
                // The listeners are registered and the set is filled before executeOperation
                // requests the photos, so no arrival is missed. They stay attached until onSuccess
                // or onFailure removes them.
                imageProvider.addImageUpdateListener(this);
                imageProvider.addImageDownloadListener(this);
                pendingProfilePhotoDownloads = createProfilePhotosSet(showcaseProfiles);
                break;

            default:
                //nothing
        }
    }

    @Override
    protected void executeOperation(OpId operation) {

        switch (operation) {
            case OP_SHOWCASE_PROFILES:
                restClient.sendRESTRequest(createGetShowcaseProfilesRequest(), this);
                break;

            // The set is copied into a list for prepareImages, but arrivals are still matched
            // against the set itself.
            case OP_PROFILE_PHOTOS:

                //request all the profile photos to be prepared
                //note: this is a high priority request
                imageProvider.prepareImages(true, new ArrayList<ImageID>(pendingProfilePhotoDownloads));
                break;

            default:
                //nothing
        }
    }

    @Override
    protected void onSuccess() {

        imageProvider.removeImageUpdateListener(this);
        imageProvider.removeImageDownloadListener(this);
        // Output holds no data of its own; it reads showcaseProfiles from this transaction.
        handler.onShowcaseRefreshTransactionFinished(this, new Output());
    }

    @Override
    protected void onFailure() {

        imageProvider.removeImageUpdateListener(this);
        imageProvider.removeImageDownloadListener(this);
        // A null output signals failure, and the caller reads the status code from the
        // transaction.
        handler.onShowcaseRefreshTransactionFinished(this, null);
    }

    @Override
    public void onGetShowcaseProfilesResponseReceived(GetShowcaseProfilesRequest request, int statusCode, ArrayList<Profile> showcaseProfiles) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            //the showcase profiles have been returned
            this.showcaseProfiles = showcaseProfiles;

            //report success to base transaction
            reportOperationSuccess();
        } else {
            //connection or server error has happened

            //report failure to base transaction
            reportOperationFailure(statusCode);
        }
    }

    @Override
    public void onImageDownloadFailed(ImageID imageID) {
        //we treat image-download-failed same as drawable-available
        onImageAvailable(imageID, null);
    }

    /**
     * Each photo removed from the pending set reports one success. For example, three distinct
     * photos give three reports, and after the third the set is empty, so isNextOperation no
     * longer selects the photo step. IDs not in the set, such as other images the provider
     * prepares, are ignored.
     */
    @Override
    public void onImageAvailable(ImageID imageID, BitmapDrawable drawable) {

        //remove the image ID of this profile photo from the pending profile photo downloads set
        boolean imageRemoved = pendingProfilePhotoDownloads.remove(imageID);

        //only call reportOperationSuccess() on the base transaction if the image ID is in the set
        //this will prevent double-reporting of success,
        //e.g. when both onImageDownloadFailed() and onImageAvailable() arrive with the same imageID
        if (imageRemoved) {
            reportOperationSuccess();
        }
    }

    @Override
    public void onImageDiscarded(ImageID imageID) {
        //nothing to do here now
    }

    protected GetShowcaseProfilesRequest createGetShowcaseProfilesRequest() {
        return new GetShowcaseProfilesRequest(getCredentials());
    }

    /**
     * Insertion order follows the profile list. Equal ImageIDs collapse into one entry, so one
     * report is awaited for each distinct photo.
     */
    private static HashSet<ImageID> createProfilePhotosSet(ArrayList<Profile> profiles) {
        LinkedHashSet<ImageID> profilePhotos = new LinkedHashSet<ImageID>();

        for (Profile profile : profiles) {
            profilePhotos.add(new ImageID(Images.TYPE_PROFILE_PHOTO, profile.getPhotoURL()));
        }

        return profilePhotos;
    }
}
