/*
 * Fetches a Facebook profile photo in two chained steps: it asks the Facebook API for profile
 * photo info, then has the image provider prepare the image at the URL from that info. The image
 * provider reports results through listener callbacks, so the listeners are registered in start()
 * and removed again in both onSuccess and onFailure. Download events are matched against
 * profilePhotoID, so events for other images are ignored. The handler gets an Output with the
 * image ID and silhouette flag on success, or null on failure.
 */
package com.alnovel.bangbang.transaction.cases;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.facebook.FacebookProfilePhotoInfo;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.transaction.BaseChainedTransaction;
import com.alnovel.bangbang.transaction.Transaction;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageDownloadListener;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;

import org.apache.http.HttpStatus;

public class FacebookPhotoFetchTransaction
    extends
      BaseChainedTransaction<FacebookPhotoFetchTransaction.OpId>
    implements
      FacebookAPI.ProfilePhotoRequestHandler,
      ImageDownloadListener,
      ImageUpdateListener
{

  /**
   * Enumeration for valid operation IDs for this transaction. They need to be described in ascending
   * order of execution.
   */
  protected static enum OpId {
    /**
     * Info must come before the photo, because the photo step needs its URL.
     */
    OP_PROFILE_PHOTO_INFO,
    OP_PROFILE_PHOTO
  }




  public interface Handler {
    void onFacebookProfilePhotoFetchTransactionFinished(FacebookPhotoFetchTransaction transaction,
                                                        Output result);
  }


  public class Output {

    public Output()
    {

    }


    /**
     * profilePhotoInfo is set whenever the success path builds an Output, because the info step
     * has to finish first.
     */
    public boolean isSilhouette()
    {
      return profilePhotoInfo.isSilhouette();
    }


    public ImageID getProfilePhotoID()
    {
      return profilePhotoID;
    }
  }


  private FacebookAPI facebookAPI;
  private ImageProvider imageProvider;
  private FacebookPhotoFetchTransaction.Handler handler;


  /* elements that will be set during operation: */
  private FacebookProfilePhotoInfo profilePhotoInfo;
  /**
   * Set when the photo step starts, not when it completes; it then serves as the key for matching
   * provider events.
   */
  private ImageID profilePhotoID;




  /**
   * Creates a new FacebookPhotoFetchTransaction.
   * 
   * @param restClient
   * @param imageProvider
   */
  public FacebookPhotoFetchTransaction(final RESTClient restClient, final FacebookAPI facebookAPI,
                                       final ImageProvider imageProvider,
                                       final Handler handler)
  {
    // No REST credentials are passed; the REST client is kept by the base class but is not used in
    // this file.
    super(restClient, null);
    this.facebookAPI = facebookAPI;
    this.imageProvider = imageProvider;
    this.handler = handler;
  }



  @Override
  public Transaction start()
  {
    // The listeners are registered before the chain starts, so download events are received from
    // the very first operation.
    imageProvider.addImageDownloadListener(this);
    imageProvider.addImageUpdateListener(this);
    return super.start();
  }




  /* ---------------------------------------------------------------------------------------------
   * Import from BaseChainedTransaction
   * ---------------------------------------------------------------------------------------------
   */

  @Override
  protected OpId[] getOperationOrder()
  {
    return OpId.values();
  }


  @Override
  protected boolean isNextOperation(final FacebookPhotoFetchTransaction.OpId operationId)
  {
    switch (operationId) {
      case OP_PROFILE_PHOTO_INFO:
        // Info is requested only until a non-null result has been stored.
        return (profilePhotoInfo == null);
      case OP_PROFILE_PHOTO:
        /*
         * the photo is requested only once: the ID is set when the operation is executed, and the
         * "download finished" event then continues the chain via reportOperationSuccess.
         */
        return (profilePhotoID == null);
    }
    return false;
  }


  @Override
  protected void executeOperation(final OpId operationId)
  {
    switch (operationId) {
      case OP_PROFILE_PHOTO_INFO:
        /* result is received via Handler interface */
        facebookAPI.executeProfilePhotoRequest(this);
        break;
      case OP_PROFILE_PHOTO:
        // Setting the ID here marks the step as started, so it is not issued a second time. The
        // image is then requested under Images.TYPE_OTHER with the info URL.
        profilePhotoID = new ImageID(Images.TYPE_OTHER, profilePhotoInfo.getURL());
        imageProvider.prepareImage(true, profilePhotoID);
        break;
    }
  }


  @Override
  protected void onSuccess()
  {
    // Listeners are removed on both outcomes, so the provider stops calling a finished
    // transaction.
    imageProvider.removeImageDownloadListener(this);
    imageProvider.removeImageUpdateListener(this);
    handler.onFacebookProfilePhotoFetchTransactionFinished(this, new Output());
  }


  @Override
  protected void onFailure()
  {
    imageProvider.removeImageDownloadListener(this);
    imageProvider.removeImageUpdateListener(this);
    handler.onFacebookProfilePhotoFetchTransactionFinished(this, null);
  }





  /* ---------------------------------------------------------------------------------------------
   * Import from FacebookAPI.ProfilePhotoRequestHandler
   * ---------------------------------------------------------------------------------------------
   */

  @Override
  public void onProfilePhotoRequestFinished(final FacebookProfilePhotoInfo profilePhotoInfo) {
    // A null info result is treated as failure with status 400.
    if (profilePhotoInfo != null) {
      this.profilePhotoInfo = profilePhotoInfo;
      reportOperationSuccess();
    } else {
      reportOperationFailure(HttpStatus.SC_BAD_REQUEST);
    }
  }





  /* ---------------------------------------------------------------------------------------------
   * Import from ImageDownloadListener, ImageUpdateListener
   * ---------------------------------------------------------------------------------------------
   */

  @Override
  public void onImageDiscarded(final ImageID imageID)
  {

  }


  @Override
  public void onImageAvailable(final ImageID imageID, final BitmapDrawable drawable)
  {
    // Only the event for this transaction's photo continues the chain. isNextOperation then sees
    // profilePhotoID as set and the base class reports success.
    if (imageID.equals(profilePhotoID)) {
      reportOperationSuccess();
    }
  }


  @Override
  public void onImageDownloadFailed(final ImageID imageID)
  {
    // A failed download of this photo is recorded as 400; failures for other images are ignored.
    if (imageID.equals(profilePhotoID)) {
      reportOperationFailure(HttpStatus.SC_BAD_REQUEST);
    }
  }

}
