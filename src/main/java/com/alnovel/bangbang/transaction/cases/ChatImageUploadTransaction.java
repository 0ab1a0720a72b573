/*
 * Uploads an image to a chat in two chained steps: the image given by path and stream is converted
 * to chat size, then the resulting JPEG bytes are posted to the backend for the chat ID. The
 * converter and the REST client call back into this object, and each callback stores its result
 * and then moves the base chain on or ends it. The fields imageData and imageURL hold the results
 * and also mark progress, because a null value means that step is still pending. On success the
 * bytes are cached under the returned URL and the handler gets an Output; on failure it gets null.
 */
package com.alnovel.bangbang.transaction.cases;

import com.alnovel.bangbang.asynchronous.AsyncOperation;
import com.alnovel.bangbang.imageprocessing.ImageConverter;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.request.PostChatImageRequest;
import com.alnovel.bangbang.transaction.BaseChainedTransaction;
import com.alnovel.bangbang.transaction.Transaction;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.storage.ImageStorage;
import com.alnovel.util.android.ULog;
import com.alnovel.util.math.Vector2Di;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.io.InputStream;

public class ChatImageUploadTransaction
    extends
      BaseChainedTransaction<ChatImageUploadTransaction.OpId>
    implements
      ImageConverter.Handler,
      PostChatImageRequest.Handler
{
  private static final String TAG = ChatImageUploadTransaction.class.getSimpleName();

  /**
   * Constant order is execution order, because getOperationOrder returns values().
   */
  protected static enum OpId {
    /** Converts an image to chat size, i.e. scales the image appropriately. */
    OP_IMAGE_CONVERSION,

    /** posts the converted image data to the backend */
    OP_POST_CHAT_IMAGE
  }


  public interface Handler {
    void onChatImageUploadTransactionFinished(ChatImageUploadTransaction transaction,
                                              Output result);
  }


  /**
   * Inner, non-static class: its getters read the enclosing transaction's fields at call time
   * instead of holding copies.
   */
  public class Output {

    public Output()
    { }


    public String getImageURL()
    {
      return imageURL;
    }


    public Vector2Di getImageBounds()
    {
      return imageBounds;
    }
  }


  private ImageConverter imageConverter;
  private Handler handler;


  private String imagePath;
  private InputStream imageInputStream;
  private String chatID;

  private ImageStorage imageStorage;

  private byte[] imageData;
  private Vector2Di imageBounds;
  private String imageURL;







  /**
   * imageData and imageURL start null, so both steps are pending when start() runs.
   */
  public ChatImageUploadTransaction(final RESTClient restClient, final RESTCredentials credentials,
                                    final ImageStorage imageStorage, final ImageConverter imageConverter,
                                    final Handler handler, final String chatID,
                                    final String imagePath, final InputStream inStream)
  {
    super(restClient, credentials);
    this.imageStorage = imageStorage;
    this.imageConverter = imageConverter;
    this.handler = handler;
    this.chatID = chatID;
    this.imagePath = imagePath;
    this.imageInputStream = inStream;
    imageData = null;
    imageURL = null;
  }



  /**
   * Nothing runs until this is called; the base class then looks for the first pending step and
   * executes it.
   */
  @Override
  public Transaction start()
  {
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
  protected boolean isNextOperation(final ChatImageUploadTransaction.OpId operationId)
  {
    // A step stays "next" until its result field is set. The base class loops back here after each
    // success, so the field has to be set before reportOperationSuccess is called, or the same
    // step would run again.
    switch (operationId) {
      case OP_IMAGE_CONVERSION:
        return (imageData == null);
      case OP_POST_CHAT_IMAGE:
        return (imageURL == null);
    }
    return false;
  }


  @Override
  protected void executeOperation(final ChatImageUploadTransaction.OpId operationId)
  {
    switch (operationId) {
      case OP_IMAGE_CONVERSION:
        try {
          // The converter reports back through onImageConversionFinished, since this object is
          // passed as its handler.
          imageConverter.convertImageFileToChatImage(imagePath, imageInputStream, this);
        } catch (IOException ex) {
          ULog.e(TAG, "Error occured during image conversion.", ex);
          // An I/O error is recorded as status 500 and ends the chain via onFailure.
          reportOperationFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
        break;
      case OP_POST_CHAT_IMAGE:
        // The response arrives in onPostChatImageResponseReceived.
        restClient.sendRESTRequest(createPostChatImageRequest(), this);
        break;
    }
  }


  @Override
  protected void onSuccess()
  {
    // The image is cached under its backend URL before the handler is notified, so it can already
    // be looked up by the time the handler reads the Output.
    imageStorage.storeImage(new ImageID(Images.TYPE_IN_CHAT, imageURL), imageData);
    handler.onChatImageUploadTransactionFinished(this,  new Output());
  }


  @Override
  protected void onFailure()
  {
    handler.onChatImageUploadTransactionFinished(this, null);
  }





  /* ---------------------------------------------------------------------------------------------
   * Import from ImageConverter.Handler
   * ---------------------------------------------------------------------------------------------
   */

  @Override
  public void onImageConversionFinished(final AsyncOperation sender, final byte[] jpegData,
                                        Vector2Di imageBounds)
  {
    // A null result counts as a failed conversion and is reported as 500. Otherwise the bytes and
    // bounds are saved before the chain advances to posting.
    if ( jpegData != null) {
      imageData = jpegData;
      this.imageBounds = imageBounds;
      reportOperationSuccess();
    } else {
      reportOperationFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR);
    }
  }





  /* ---------------------------------------------------------------------------------------------
   * Import from PostChatImageRequest.Handler
   * ---------------------------------------------------------------------------------------------
   */

  @Override
  public void onPostChatImageResponseReceived(PostChatImageRequest request, int statusCode,
                                              String imageURL)
  {
    // A non-200 backend code becomes the transaction's status as it is. For example, a 403
    // response makes getStatusCode() return 403.
    if (statusCode == HttpStatus.SC_OK) {
      this.imageURL = imageURL;
      reportOperationSuccess();
    } else {
      reportOperationFailure(statusCode);
    }
  }






  /* ---------------------------------------------------------------------------------------------
   * Other helpers
   * ---------------------------------------------------------------------------------------------
   */

  /**
   * Creates a new request to post the converted image data to the backend.
   */
  protected PostChatImageRequest createPostChatImageRequest()
  {
    // imageData is non-null here, because posting only runs after the conversion step has stored
    // its bytes.
    return new PostChatImageRequest(getCredentials(), chatID, imageData);
  }

}
