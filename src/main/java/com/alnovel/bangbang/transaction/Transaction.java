package com.alnovel.bangbang.transaction;

import com.alnovel.bangbang.asynchronous.AsyncOperation;
import com.alnovel.bangbang.asynchronous.IDToken;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;

import org.apache.http.HttpStatus;

/**
 * This abstract class represents a client transaction consisting of possibly multiple operations.
 *
 */
public abstract class Transaction implements AsyncOperation {

    /** The RESTClient the requests are sent through */
    protected RESTClient restClient;

    private RESTCredentials credentials;
      
    private IDToken idToken;

    private boolean aborted;

    /**
     * The HTTP status code of the last executed REST request. 
     */
    private int statusCode;



    public Transaction(RESTClient restClient, RESTCredentials credentials) {
        this.restClient = restClient;
        this.credentials = credentials;
        idToken = new IDToken();
        // Starts as 400, so isSuccessful() stays false until the chain records 200.
        statusCode = HttpStatus.SC_BAD_REQUEST;
        aborted = false;
    }


    @Override
    public IDToken getIdToken() {
        return idToken;
    }


    @Override
    public void abort() {
        // Only sets the flag; requests already sent are not cancelled here.
        aborted = true;
    }
    

    @Override
    public boolean isAborted() {
        return aborted;
    }
    
    
    public RESTCredentials getCredentials() {
        return credentials;
    }


    public int getStatusCode() {
        return statusCode;
    }


    /**
     * Returns if this transaction finished successfully, i.e. the last executed request finished with a
     * successful HTTP status code (200).
     */
    public boolean isSuccessful() {
        // Only an exact 200 counts. Any other 2xx is reported as unsuccessful.
        return statusCode == HttpStatus.SC_OK;
    }


    protected void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
