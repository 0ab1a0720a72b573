package com.alnovel.bangbang.control;

import com.alnovel.bangbang.asynchronous.AsyncOperation;
import com.alnovel.bangbang.dialog.ErrorDialogVariant;
import com.alnovel.bangbang.dialog.MessageDialogVariant;
import com.alnovel.bangbang.gcm.InvitationPushListener;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.AppVersionHandler;
import com.alnovel.uicontrol.StatefulUIControl;

/**
 * Base control that links a BaseUI to invitation pushes and tracks at most one current async
 * operation. Subclasses decide whether invitations are accepted.
 */
public abstract class BaseUIControl extends StatefulUIControl implements InvitationPushListener, AppVersionHandler {

	/* VARIABLES */
	private BaseUI baseUI;
	private PushMessageSupplier pushMessageSupplier;
	/**
	 * Only the operation stored here counts as current. tryHandleAsyncOperationFinish returns
	 * false for any other operation, so its results are dropped.
	 */
	protected AsyncOperation currentAsyncOperation;
	
	/* CONSTRUCTORS */
	public BaseUIControl(BaseUI baseUI, PushMessageSupplier pushMessageSupplier) {
		
		/* Store base objects */
		this.baseUI = baseUI;
		this.pushMessageSupplier = pushMessageSupplier;
		
		/* Initialize variables */
		this.currentAsyncOperation = null;
		
	}

	/* MANAGE CONTROL LIFE CYCLE */
	@Override
	public void onControlResume() {
		// The listener is registered on resume and removed on pause, so invitations only reach a
		// resumed control.
		super.onControlResume();
		
		/* Add this instance as an InvitationPushListener, if needed */
		tryAddInvitationPushListener();
		
	}
	@Override
	public void onControlPause() {
		// Removal does not check isAcceptingChatInvitations, so the listener is dropped even if
		// that answer changed since resume.
		super.onControlPause();
		
		/* Cancel progress dialog, if needed */
		tryCancelProgressDialogOnPause();
		
		/* Remove this instance as an InvitationPushListener */
		tryRemoveInvitationPushListener();
		
	}
	@Override
	public void onControlDestroy() {
		// The reference is cleared after aborting, so a later finish callback from that operation
		// fails the isCurrent check.
		super.onControlDestroy();
		
		/* Abort the current asynchronous operation, if needed */
		tryAbortCurrentAsyncOperation();
		
	}
	
	protected abstract boolean isAcceptingChatInvitations();
	/**
	 * Defaults to false, so the progress dialog survives a pause unless a subclass overrides this.
	 */
	protected boolean isCancellingProgressDialogOnPause() {
		return false;
	}
	
	/* MANAGE DIALOGS */
	public void onProgressDialogCancelled() {
		
		/* Abort the current asynchronous operation, if any */
		tryAbortCurrentAsyncOperation();
		
	}
	/**
	 * Only VERSION_TOO_OLD has a follow-up: the UI finishes and opens the store. Other variants
	 * are ignored.
	 */
	public void onErrorDialogCancelled(ErrorDialogVariant errorDialogVariant) {
		
		/* Handle version too old error */
		if(errorDialogVariant == ErrorDialogVariant.VERSION_TOO_OLD) {
			baseUI.finishAndOpenPlayMarket();
		}
		
	}
	public void onMessageDialogCancelled(MessageDialogVariant messageDialogVariant) {
		/* Nothing to do for now */
	}
	
	/* MANAGE APP VERSION */
	public Integer getCurrentVersionCode() {
		return baseUI.getCurrentVersionCode();
	}
	public void onExpiredAppVersionError(AsyncOperation asyncOperation) {
		
		/* Leave, if error processing has been canceled */
		boolean processFurther = tryHandleAsyncOperationFinish(asyncOperation, true);
		if(!processFurther) return;
		
		/* Instruct UI to show version-too-old error */
		baseUI.showErrorDialog(ErrorDialogVariant.VERSION_TOO_OLD);
		
	}
	
	/* MANAGE START OF HANDSHAKE */
	public void onInvitationPushReceived(ChatInvitation invitation, Profile invitor) {
		
		/* Instruct UI to launch handshake recipient */
		baseUI.launchHandshakeRecipientUI(invitation, invitor);
		
	}
	
	/* MANAGE CURRENT ASYNCHRONOUS OPERATION */
	protected void tryAbortCurrentAsyncOperation() {
		
		/* Abort operation, if any */
		if(currentAsyncOperation != null) {
			currentAsyncOperation.abort();
		}
		
		/* Reset */
		currentAsyncOperation = null;
		
	}
	/**
	 * Returns true only if the finished operation is the current one, which is then cleared. A
	 * stale or aborted operation returns false and leaves the dialog untouched. Callers must stop
	 * on false.
	 */
	protected boolean tryHandleAsyncOperationFinish(AsyncOperation finishedAsyncOperation, boolean dismissProgressDialog) {
		
		/* Reset current async operation, if finished one is still up-to-date. */
		boolean isCurrent = (finishedAsyncOperation == currentAsyncOperation);
		if(isCurrent) {
			currentAsyncOperation = null;
			
			/* Dismiss progress dialog, if needed. */
			if(dismissProgressDialog) {
				baseUI.dismissProgressDialog();
			}
		}
		
		/* Report whether further processing is needed. */
		return isCurrent;
		
	}
	
	/* HELPER FUNCTIONS */
	private void tryCancelProgressDialogOnPause() {
		
		/* Cancel, if needed */
		if(isCancellingProgressDialogOnPause()) {
			baseUI.cancelProgressDialog();
		}
		
	}
	private void tryAddInvitationPushListener() {
		
		/* Add this instance as an InvitationPushListener, if needed */
		if(isAcceptingChatInvitations()) {
			pushMessageSupplier.addInvitationPushListener(this);
		}
		
	}
	private void tryRemoveInvitationPushListener() {
		
		/* Remove this instance as an InvitationPushListener */
		pushMessageSupplier.removeInvitationPushListener(this);
		
	}

}
