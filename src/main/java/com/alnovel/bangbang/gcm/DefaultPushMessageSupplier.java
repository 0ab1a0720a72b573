/*
 * Reads the "type" field of each push payload and routes invitations, confirmations, rejections
 * and chat-message reminders to registered listeners. When no listener of a kind is registered, it
 * falls back to system notifications and pending sets instead. Invitations take an extra step: the
 * sender's profile is first refreshed through a ProfileRefreshTransaction keyed by user ID, and
 * only when that finishes is the invitation delivered together with the profile. Pending
 * confirmations and invitations are later drained by retrievePendingConfirmations and
 * checkAndClearPendingInvitation.
 */
package com.alnovel.bangbang.gcm;

import com.google.gson.Gson;
import com.alnovel.bangbang.chat.ChatMessageReminder;
import com.alnovel.bangbang.handshake.ChatConfirmation;
import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.handshake.ChatRejection;
import com.alnovel.bangbang.lifecycle.AppLifecyclePhase;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.notifications.Notifier;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.transaction.cases.ProfileRefreshTransaction;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.provider.ImageProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultPushMessageSupplier
        implements PushMessageSupplier, ProfileRefreshTransaction.Handler {

    /**
     * Values of the JSON "type" field, compared case-sensitively in consumePushMessage; any other
     * value is ignored.
     */
    private static final String TYPE_INVITATION = "INVITATION";
    private static final String TYPE_CONFIRMATION = "CONFIRMATION";
    private static final String TYPE_REJECTION = "REJECTION";
    private static final String TYPE_CHAT_MESSAGE = "CHAT_MESSAGE";

    private HashSet<InvitationPushListener> invitationListeners;
    private HashSet<ConfirmationPushListener> confirmationListeners;
    private HashSet<ChatMessagePushListener> chatMessageListeners;

    /**
     * Invitations whose sender profile is still being refreshed, keyed by the inviting user's ID;
     * each entry lives from handleChatInvitationPush until the matching transaction finishes.
     */
    private HashMap<String, ChatInvitation> invitationsWaitingForDataMap;
    /**
     * Arrival time in epoch milliseconds per inviting user ID, kept beside the waiting invitation
     * and passed to the invitation notification.
     */
    private HashMap<String, Long> invitationArrivalTimesMap;
    /**
     * Confirmations that arrived while no confirmation listener was registered; drained by
     * retrievePendingConfirmations.
     */
    private HashSet<ChatConfirmation> pendingConfirmations;
    /**
     * Invitations shown as notifications because no invitation listener was registered; each is
     * removed by checkAndClearPendingInvitation.
     */
    private HashSet<ChatInvitation> pendingInvitations;

    private RESTClient restClient;
    private AppLifecycleTracker appLifecycleTracker;
    private UserDataStorage userDataStorage;
    private ImageProvider imageProvider;
    private Gson gson;
    private Notifier notifier;

    public DefaultPushMessageSupplier(RESTClient restClient, AppLifecycleTracker appLifecycleTracker,
                                      UserDataStorage userDataStorage, ImageProvider imageProvider,
                                      Notifier notifier, Gson gson) {
        this.restClient = restClient;
        this.appLifecycleTracker = appLifecycleTracker;
        this.userDataStorage = userDataStorage;
        this.imageProvider = imageProvider;
        this.notifier = notifier;
        this.gson = gson;
        this.invitationListeners = new HashSet<>();
        this.confirmationListeners = new HashSet<>();
        this.chatMessageListeners = new HashSet<>();
        this.invitationsWaitingForDataMap = new HashMap<>();
        this.invitationArrivalTimesMap = new HashMap<>();
        this.pendingConfirmations = new HashSet<>();
        this.pendingInvitations = new HashSet<>();
    }

    @Override
    public void addInvitationPushListener(InvitationPushListener listener) {
        invitationListeners.add(listener);
    }

    @Override
    public void removeInvitationPushListener(InvitationPushListener listener) {
        invitationListeners.remove(listener);
    }

    @Override
    public void addConfirmationPushListener(ConfirmationPushListener listener) {
        confirmationListeners.add(listener);
    }

    @Override
    public void removeConfirmationPushListener(ConfirmationPushListener listener) {
        confirmationListeners.remove(listener);
    }

    @Override
    public void addChatMessagePushListener(ChatMessagePushListener listener) {
        chatMessageListeners.add(listener);
    }

    @Override
    public void removeChatMessagePushListener(ChatMessagePushListener listener) {
        chatMessageListeners.remove(listener);
    }

    @Override
    public void consumePushMessage(String message) {
        String messageType = null;
        try {
            // If the payload is not JSON or lacks a "type" key, the exception is logged and
            // messageType stays null, so no branch matches and the message is dropped.
            messageType = new JSONObject(message).getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole payload is then parsed a second time by Gson into the class chosen by type;
        // putting the constant first keeps a null type from throwing.
        if (TYPE_INVITATION.equals(messageType)) {
            handleChatInvitationPush(gson.fromJson(message, ChatInvitation.class));
        } else if (TYPE_CONFIRMATION.equals(messageType)) {
            handleChatConfirmationPush(gson.fromJson(message, ChatConfirmation.class));
        } else if (TYPE_REJECTION.equals(messageType)) {
            handleChatRejectionPush(gson.fromJson(message, ChatRejection.class));
        } else if (TYPE_CHAT_MESSAGE.equals(messageType)) {
            handleChatMessagePush(gson.fromJson(message, ChatMessageReminder.class));
        }
    }

    @Override
    public HashSet<ChatConfirmation> retrievePendingConfirmations() {
        // Returns a copy and clears the set, so each pending confirmation is handed out once; a
        // second call returns an empty set until another unheard confirmation arrives.
        HashSet<ChatConfirmation> currentPendingConfirmations = new HashSet<>(pendingConfirmations);
        pendingConfirmations.clear();
        return currentPendingConfirmations;
    }

    @Override
    public boolean checkAndClearPendingInvitation(ChatInvitation chatInvitation) {
        // Removes unconditionally and reports whether the invitation was there; matching uses
        // ChatInvitation's equals and hashCode.
        boolean contains = pendingInvitations.contains(chatInvitation);
        pendingInvitations.remove(chatInvitation);
        return contains;
    }

    @Override
    public void onProfileRefreshTransactionFinished(ProfileRefreshTransaction transaction,
                                                    ProfileRefreshTransaction.Output output) {
        // Only a successful refresh delivers the invitation; the entry is removed either way
        // below, so a failed refresh drops it without notifying anyone.
        if (transaction.isSuccessful()) {
            ChatInvitation chatInvitation = invitationsWaitingForDataMap.get(
                    transaction.getProfileID());
            if (chatInvitation != null) {
                handleChatInvitationCompletion(output, chatInvitation,
                        invitationArrivalTimesMap.get(transaction.getProfileID()));
            }
        }

        // Cleanup runs for every finished transaction, including ones whose profile has no waiting
        // invitation, where remove does nothing.
        invitationsWaitingForDataMap.remove(transaction.getProfileID());
        invitationArrivalTimesMap.remove(transaction.getProfileID());
    }

    /**
     * Protected so a subclass can substitute the transaction; this object is passed as its
     * handler, so it reports back through onProfileRefreshTransactionFinished. Credentials are
     * read when the transaction is created.
     */
    protected ProfileRefreshTransaction createProfileRefreshTransaction(String profileID) {
        return new ProfileRefreshTransaction(restClient, userDataStorage.retrieveUserCredentials(),
                imageProvider, this, profileID);
    }

    private void handleChatInvitationPush(ChatInvitation chatInvitation) {
        // A second invitation from the same user before the refresh finishes replaces the stored
        // invitation and time; the first transaction to finish delivers it and removes the entry,
        // so the later one finds nothing.
        invitationsWaitingForDataMap.put(chatInvitation.getUserID(), chatInvitation);
        invitationArrivalTimesMap.put(chatInvitation.getUserID(), new Date().getTime());
        createProfileRefreshTransaction(chatInvitation.getUserID()).start();
    }

    private void handleChatInvitationCompletion(ProfileRefreshTransaction.Output output,
                                                ChatInvitation chatInvitation,
                                                Long invitationArrivalTimestamp) {
        if (invitationListeners.size() > 0) {
            // Iterating a copy lets a listener add or remove listeners from inside its callback
            // without a ConcurrentModificationException.
            for (InvitationPushListener listener : new HashSet<>(invitationListeners)) {
                listener.onInvitationPushReceived(chatInvitation, output.getProfile());
            }
        } else {
            // Remembered so that a later checkAndClearPendingInvitation call for this invitation
            // returns true.
            pendingInvitations.add(chatInvitation);
            notifier.showChatInvitationNotification(chatInvitation, output.getProfile(),
                    invitationArrivalTimestamp);
        }
    }

    private void handleChatConfirmationPush(ChatConfirmation chatConfirmation) {
        if (confirmationListeners.size() > 0) {
            for (ConfirmationPushListener listener : new HashSet<>(confirmationListeners)) {
                listener.onConfirmationPushReceived(chatConfirmation);
            }
        } else {
            // Always stored when no listener hears it, but the notification appears only in the
            // WAITING_FOR_CHAT_CONFIRMATION phase; in other phases it waits silently for
            // retrievePendingConfirmations.
            pendingConfirmations.add(chatConfirmation);

            if (appLifecycleTracker.currentLifecyclePhase() ==
                    AppLifecyclePhase.WAITING_FOR_CHAT_CONFIRMATION) {
                notifier.showChatConfirmationNotification(chatConfirmation);
            }
        }
    }

    private void handleChatRejectionPush(ChatRejection chatRejection) {
        // Rejections reach only registered confirmation listeners; with none, the rejection is
        // neither stored nor shown.
        if (confirmationListeners.size() > 0) {
            for (ConfirmationPushListener listener : new HashSet<>(confirmationListeners)) {
                listener.onRejectionPushReceived(chatRejection);
            }
        }
    }

    private void handleChatMessagePush(ChatMessageReminder chatMessageReminder) {
        if (chatMessageListeners.size() > 0) {
            for (ChatMessagePushListener listener : new HashSet<>(chatMessageListeners)) {
                listener.onChatMessagePushReceived(chatMessageReminder);
            }
        } else {
            // With no chat listener, a notification appears only in the IN_CHAT phase; otherwise
            // the reminder is dropped.
            if (appLifecycleTracker.currentLifecyclePhase() == AppLifecyclePhase.IN_CHAT) {
                notifier.showChatMessageNotification(chatMessageReminder);
            }
        }
    }

}
