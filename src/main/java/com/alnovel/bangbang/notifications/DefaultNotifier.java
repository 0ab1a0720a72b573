/*
 * Posts the app's system notifications for chat invitations, chat confirmations and chat messages.
 * Each public method builds its text from string resources and wraps a PendingIntent to
 * NotificationActivity that carries a startup mode. It then hands both to showNotification along
 * with a notification ID. Invitations and messages draw IDs from separate counters so each stays a
 * distinct notification, while confirmations share one fixed ID so a newer one replaces the older.
 */
package com.alnovel.bangbang.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chat.ChatMessageReminder;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.handshake.ChatConfirmation;
import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.startup.StartupMode;

public class DefaultNotifier implements Notifier {
    /**
     * Invitations count up from 1, messages from 1,000,001, and confirmations use -1. The
     * invitation and message ranges stay apart until a million invitations have been posted by one
     * instance.
     */
    private static final int INVITATION_NOTIFICATION_ID_FIRST = 1;
    private static final int CONFIRMATION_NOTIFICATION_ID = -1;
    private static final int CHAT_MESSAGE_NOTIFICATION_ID_FIRST = 1_000_001;

    private Context context;
    /**
     * Also used as the PendingIntent request code. Because each code is distinct,
     * FLAG_UPDATE_CURRENT cannot overwrite an earlier invitation's extras with a later one's.
     */
    private int nextInvitationNotificationID;
    private int nextChatMessageNotificationID;

    public DefaultNotifier(Context context) {
        this.context = context;
        this.nextInvitationNotificationID = INVITATION_NOTIFICATION_ID_FIRST;
        this.nextChatMessageNotificationID = CHAT_MESSAGE_NOTIFICATION_ID_FIRST;
    }

    @Override
    public void showChatInvitationNotification(ChatInvitation chatInvitation, Profile profile, Long invitationArrivalTimestamp) {
        // Friends are named in the text; anyone else gets a generic message.
        String notificationText = profile.isFriend()
                ? context.getString(R.string.notification_chatInvitation_friend_textFormat, profile.getName())
                : context.getString(R.string.notification_chatInvitation_someone_text);
        PendingIntent contentIntent = createInvitationIntent(chatInvitation, profile, nextInvitationNotificationID,
                invitationArrivalTimestamp);

        showNotification(notificationText, contentIntent, nextInvitationNotificationID);
        // Incremented only after posting, so the notification ID and the request code for this
        // invitation are the same number.
        nextInvitationNotificationID++;
    }

    @Override
    public void showChatConfirmationNotification(ChatConfirmation chatConfirmation) {
        String notificationText = context.getString(R.string.notification_chatConfirmation_textFormat,
                chatConfirmation.getSenderName());
        PendingIntent contentIntent = createConfirmationIntent();

        // The fixed ID means a new confirmation replaces any confirmation still shown.
        showNotification(notificationText, contentIntent, CONFIRMATION_NOTIFICATION_ID);
    }

    @Override
    public void showChatMessageNotification(ChatMessageReminder chatMessageReminder) {
        String notificationText = context.getString(R.string.notification_chatMessage_textFormat,
                chatMessageReminder.getSenderName(), chatMessageReminder.getMessageContent());
        PendingIntent contentIntent = createChatMessageIntent(nextChatMessageNotificationID);

        showNotification(notificationText, contentIntent, nextChatMessageNotificationID);
        nextChatMessageNotificationID++;
    }

    private void showNotification(String notificationText, PendingIntent contentIntent, int notificationID) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(notificationText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setTicker(notificationText)
                .setContentIntent(contentIntent);

        Notification notification = notificationBuilder.build();
        // Plays the notif_sound raw resource through an android.resource URI built from this
        // package's name.
        notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notif_sound");
        // Adds the default lights and vibration while keeping the custom sound set above.
        notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        getNotificationManager().notify(notificationID, notification);
    }

    private PendingIntent createInvitationIntent(ChatInvitation invitation, Profile partyProfile, int requestCode, Long invitationArrivalTimestamp) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(IntentConstants.EXTRA_STARTUP_MODE, StartupMode.INVITATION);
        intent.putExtra(IntentConstants.EXTRA_INVITATION, invitation);
        intent.putExtra(IntentConstants.EXTRA_PARTY_PROFILE, partyProfile);
        // NotificationActivity overwrites this same key with -1 once it has opened the handshake.
        intent.putExtra("invitationArrival", invitationArrivalTimestamp);

        return PendingIntent.getActivity(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createConfirmationIntent() {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(IntentConstants.EXTRA_STARTUP_MODE, StartupMode.CONFIRMATION);

        // Every confirmation uses request code 0, so FLAG_UPDATE_CURRENT refreshes the one shared
        // PendingIntent.
        return PendingIntent.getActivity(context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createChatMessageIntent(int requestCode) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(IntentConstants.EXTRA_STARTUP_MODE, StartupMode.CHAT_MESSAGE);

        return PendingIntent.getActivity(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
