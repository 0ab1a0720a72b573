/*
 * Declares the operations a controller asks of its screen: showing, dismissing or cancelling
 * progress, error, message and decision dialogs, reading the app version code, leaving for the
 * store listing, and opening the handshake recipient screen. Implementers also receive the cancel
 * callbacks of the three dialog listener interfaces it extends.
 */
package com.alnovel.bangbang.control;

import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.dialog.ErrorDialogListener;
import com.alnovel.bangbang.dialog.ErrorDialogVariant;
import com.alnovel.bangbang.dialog.MessageDialogListener;
import com.alnovel.bangbang.dialog.MessageDialogVariant;
import com.alnovel.bangbang.dialog.ProgressDialogListener;
import com.alnovel.bangbang.dialog.ProgressDialogStyle;
import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.profile.Profile;

public interface BaseUI extends ProgressDialogListener, ErrorDialogListener, MessageDialogListener {
	
	/* MANAGE DIALOGS */
	void showProgressDialog();
	void showProgressDialog(ProgressDialogStyle style);
	void showProgressDialog(ProgressDialogStyle style, boolean isCancellable);
	void dismissProgressDialog();
	void cancelProgressDialog();
	void showErrorDialog(ErrorDialogVariant errorVariant);
	void showErrorDialog(int errorStringResourceId);
	void showMessageDialog(MessageDialogVariant variant);
	void showDecisionDialog(DecisionDialogVariant variant);
	
	/* MANAGE APP VERSION */
	Integer getCurrentVersionCode();
	/**
	 * BaseUIControl calls this when an error dialog of the VERSION_TOO_OLD variant is cancelled.
	 */
	void finishAndOpenPlayMarket();
	
	/* MANAGE START OF HANDSHAKE */
	void launchHandshakeRecipientUI(ChatInvitation invitation, Profile invitor);
	
}
