package com.alnovel.bangbang.gcm;

import com.alnovel.bangbang.chat.ChatMessageReminder;

/**
 * Interface to be notified when new push notification containing a {@link ChatMessageReminder} is
 * received.
 */
public interface ChatMessagePushListener {

    /**
     * Called when new push notification containing a {@link ChatMessageReminder} is received.
     *
     * @param chatMessageReminder Object representing whatever the {@link ChatMessageReminder} the
     *                            push notification contains.
     */
    void onChatMessagePushReceived(ChatMessageReminder chatMessageReminder);

}
