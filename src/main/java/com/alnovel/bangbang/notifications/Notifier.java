/*
 * Declares the three user notifications the app posts: a chat invitation with the inviter's
 * profile and arrival time, a chat confirmation, and a reminder of an incoming chat message.
 */
package com.alnovel.bangbang.notifications;

import com.alnovel.bangbang.chat.ChatMessageReminder;
import com.alnovel.bangbang.handshake.ChatConfirmation;
import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.profile.Profile;

public interface Notifier {
    void showChatInvitationNotification(ChatInvitation invitation, Profile partyProfile, Long arrivalTimestamp);
    void showChatConfirmationNotification(ChatConfirmation confirmation);
    void showChatMessageNotification(ChatMessageReminder chatMessageReminder);
}
