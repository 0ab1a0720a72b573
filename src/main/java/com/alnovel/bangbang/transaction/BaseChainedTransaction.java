package com.alnovel.bangbang.transaction;

import android.os.Handler;
import android.os.Looper;

import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;

import org.apache.http.HttpStatus;

/**
 * This base class represents a transaction consisting of multiple successive
 * chained operations. Note: Subclasses must call start().
 *
 */
public abstract class BaseChainedTransaction<T extends Enum<?>> extends Transaction {

    /**
     * If true, the next operation is executed not within the current event but
     * after it has finished.
     */
    private boolean executionOnNewEvent;

    /**
     * Filled by getOperationOrder() inside this constructor, before any subclass field is
     * assigned. That method must therefore not depend on subclass state.
     */
    private T[] operations;

    /**
     * Position in operations. A value of -1 means no operation has been reached yet, so the first
     * advance reports index 0 through onCurrentOperationChanged.
     */
    private int currentOperationIndex;


    
    protected BaseChainedTransaction(final RESTClient restClient, final RESTCredentials credentials)
    {
        super(restClient, credentials);
        executionOnNewEvent = true;
        this.operations = getOperationOrder();
        currentOperationIndex = -1;
    }


    /**
     * Subclasses must override this method and call super.start() at their end
     * of processing.
     */
    protected Transaction start()
    {
        processNextOperation();
        return this;
    }


    /**
     * Set this before start(). When false, each operation runs synchronously inside the success
     * callback that finished the previous one.
     */
    public void setExecutionOnNewEvent(boolean executionOnNewEvent) {
        this.executionOnNewEvent = executionOnNewEvent;
    }


    protected void reportOperationSuccess() {
        processNextOperation();
    }


    /**
     * Ends the chain: the index is not advanced and no further operation runs.
     */
    protected void reportOperationFailure(final int failureStatusCode) {
        setStatusCode(failureStatusCode);
        onFailure();
    }


    /**
     * Handles the progress through the operation chain as long as there are
     * operations not executed yet. When all operations are done, the transaction
     * is reported as successful.
     */
    private void processNextOperation() {
        /* run through operations and check if further operation is needed. */
        boolean operationFound = false;
        T operationToExecute = null;

    	// After abort the chain stops without notice: neither onSuccess nor onFailure is called.
    	if (!isAborted()) {
	        // The index advances only while the current operation reports that it is not needed.
	        // An operation whose state is unchanged after success is executed again.
	        while (currentOperationIndex < operations.length) {
	            if (currentOperationIndex >= 0) {
	                if (isNextOperation(operations[currentOperationIndex])) {
	                    operationToExecute = operations[currentOperationIndex];
	                    operationFound = true;
	                    break;
	                }
	            }
	            currentOperationIndex++;
              if (currentOperationIndex < operations.length)
                onCurrentOperationChanged(operations[currentOperationIndex]);
	        }

    		/* if operation found, execute operation */
            if (operationFound && executionOnNewEvent) {
                // Posting lets the reporting callback return before the next operation starts.
                executeOperationOnNewEvent(operationToExecute);
            } else if (operationFound && !executionOnNewEvent) {
                executeOperation(operationToExecute);
            } else if (currentOperationIndex >= operations.length) {
            	// Set the status code for this transaction to "success/OK"
            	setStatusCode(HttpStatus.SC_OK);
                onSuccess();
            }
    	}
    }


    private void executeOperationOnNewEvent(final T operationToExecute) {
        // Needs a Looper on the calling thread; the operation then runs on that same thread.
        Handler handler = new Handler(Looper.myLooper());
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                executeOperation(operationToExecute);
            }
        };
        handler.post(task);
    }






    /* ------------------------------------------------------------------------
     * Callback functions to be implemented by subclasses 
     * ------------------------------------------------------------------------
     */
    protected abstract T[] getOperationOrder();

    protected abstract boolean isNextOperation(T operationId);

    protected abstract void executeOperation(T operationId);

    protected abstract void onSuccess();

    protected abstract void onFailure();

    protected void onCurrentOperationChanged(final T newOperationId)
    {
      // implements as noop by default. Subclasses can override...
    }

}
