/*
 * Registers the device for push messages in two chained steps: it first gets a registration ID
 * from the GCM registrar, then sends that ID to the backend in a REST request. Each step finishes
 * in a callback on this object, which records the result and then either advances the base chain
 * or fails it. gcmRegistrationId and deviceTokenRegistrationFinished act as step markers for
 * isNextOperation. The handler gets an Output exposing the registration ID on success, or null on
 * failure.
 */
package com.alnovel.bangbang.transaction.cases;

import com.alnovel.bangbang.gcm.GCMRegistrar;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.request.RegisterDeviceTokenRequest;
import com.alnovel.bangbang.transaction.BaseChainedTransaction;
import com.alnovel.bangbang.transaction.Transaction;

import org.apache.http.HttpStatus;

public class DeviceTokenRegistrationTransaction
    extends
      BaseChainedTransaction<DeviceTokenRegistrationTransaction.OpId>
    implements
      GCMRegistrar.Handler,
      RegisterDeviceTokenRequest.Handler
{

  /**
   * Enumeration for valid operation IDs for this transaction. They need to be
   * described in ascending order of execution.
   */
  protected static enum OpId {
    /**
     * The GCM ID must come first, because the second step sends it.
     */
    OP_GCM_REGISTRATION,
    OP_REGISTER_DEVICE_TOKEN
  }

  /**
   * The sender ID is passed with every GCM registration request.
   */
  private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";


  public interface Handler {
    void onDeviceTokenRegistrationTransactionFinished(DeviceTokenRegistrationTransaction transaction,
                                                  Output result);
  }


  /**
   * Reads gcmRegistrationId from the enclosing transaction when called.
   */
  public class Output {

    public Output()
    {

    }


    public String getGcmRegistrationId()
    {
      return gcmRegistrationId;
    }
  }


  private GCMRegistrar gcmRegistrar;
  private Handler handler;


  /* elements that will be set during operation: */
  private String gcmRegistrationId;
  /**
   * Starts false, which keeps the backend step pending until a response arrives.
   */
  private boolean deviceTokenRegistrationFinished;



  /**
   * Creates a new DeviceTokenRegistrationTransaction.
   *
   * @param restClient
   */
  public DeviceTokenRegistrationTransaction(final RESTClient restClient, final RESTCredentials credentials,
                                            final GCMRegistrar gcmRegistrar, final Handler handler)
  {
    super(restClient, credentials);
    this.gcmRegistrar = gcmRegistrar;
    this.handler = handler;
  }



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
  protected boolean isNextOperation(final DeviceTokenRegistrationTransaction.OpId operationId)
  {
    switch (operationId) {
      case OP_GCM_REGISTRATION:
        // Registration is only requested while no ID has been received.
        return (gcmRegistrationId == null);
      case OP_REGISTER_DEVICE_TOKEN:
        return !deviceTokenRegistrationFinished;
    }
    return false;
  }


  @Override
  protected void executeOperation(final OpId operationId)
  {
    switch (operationId) {
      case OP_GCM_REGISTRATION:
        // The ID comes back through onGCMRegistration, and a failure through
        // onGCMRegistrationFailure.
        gcmRegistrar.requestGCMRegistration(this, GCM_SENDER_ID);
        break;
      case OP_REGISTER_DEVICE_TOKEN:
        // Uses the ID stored by the first step.
        restClient.sendRESTRequest(createRegisterDeviceTokenRequest(gcmRegistrationId), this);
        break;
    }
  }


  @Override
  protected void onSuccess()
  {
    handler.onDeviceTokenRegistrationTransactionFinished(this, new Output());
  }


  @Override
  protected void onFailure()
  {
    handler.onDeviceTokenRegistrationTransactionFinished(this, null);
  }





  /* ---------------------------------------------------------------------------------------------
   * Import from GCMRegistrar.Handler
   * ---------------------------------------------------------------------------------------------
   */

  @Override
  public void onGCMRegistration(String gcmRegistrationId)
  {
    // The ID is stored first so that isNextOperation sees the first step as done and the base
    // class moves on to the backend request.
    this.gcmRegistrationId = gcmRegistrationId;
    reportOperationSuccess();
  }


  @Override
  public void onGCMRegistrationFailure()
  {
    // No HTTP status exists here, so a GCM failure is recorded as 500.
    reportOperationFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR);
  }





  /* ---------------------------------------------------------------------------------------------
   * Import from RegisterDeviceTokenRequest.Handler
   * ---------------------------------------------------------------------------------------------
   */

  @Override
  public void onRegisterDeviceTokenResponseReceived(final RegisterDeviceTokenRequest request,
                                                    final int statusCode)
  {
    // The flag is set whatever the status. With a 200, the base chain then finds no pending step
    // and reports success; with any other code, that code becomes the status and onFailure runs.
    deviceTokenRegistrationFinished = true;
    if (statusCode == HttpStatus.SC_OK) {
      reportOperationSuccess();
    } else {
      reportOperationFailure(statusCode);
    }
  }





  /* ---------------------------------------------------------------------------------------------
   * Other helpers
   * ---------------------------------------------------------------------------------------------
   */

  protected RegisterDeviceTokenRequest createRegisterDeviceTokenRequest(String deviceTokenString)
  {
    return new RegisterDeviceTokenRequest(getCredentials(),deviceTokenString);
  }

}
