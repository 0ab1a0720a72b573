/*
 * Contract for routing raw push payloads to listeners of each kind through consumePushMessage, and
 * for handing back confirmations and invitations that arrived while no listener was registered. In
 * DefaultPushMessageSupplier both retrieval methods clear what they report.
 */
package com.alnovel.bangbang.gcm;

import com.alnovel.bangbang.handshake.ChatConfirmation;
import com.alnovel.bangbang.handshake.ChatInvitation;

import java.util.HashSet;

public interface PushMessageSupplier {

    void addInvitationPushListener(InvitationPushListener listener);

    void removeInvitationPushListener(InvitationPushListener listener);

    void addConfirmationPushListener(ConfirmationPushListener listener);

    void removeConfirmationPushListener(ConfirmationPushListener listener);

    void addChatMessagePushListener(ChatMessagePushListener listener);

    void removeChatMessagePushListener(ChatMessagePushListener listener);

    void consumePushMessage(String message);

    HashSet<ChatConfirmation> retrievePendingConfirmations();

    boolean checkAndClearPendingInvitation(ChatInvitation chatInvitation);

}
