/*
 * Describes a cancellable asynchronous task identified by an IDToken.
 */
package com.alnovel.bangbang.asynchronous;

public interface AsyncOperation {

	IDToken getIdToken();
	
    void abort();
    
    boolean isAborted();
    
}
