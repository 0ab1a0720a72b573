/*
 * Callbacks for confirmation and rejection pushes, both delivered to the same set of registered
 * listeners.
 */
package com.alnovel.bangbang.gcm;

import com.alnovel.bangbang.handshake.ChatConfirmation;
import com.alnovel.bangbang.handshake.ChatRejection;

public interface ConfirmationPushListener {

    void onConfirmationPushReceived(ChatConfirmation chatConfirmation);

    void onRejectionPushReceived(ChatRejection chatRejection);

}
