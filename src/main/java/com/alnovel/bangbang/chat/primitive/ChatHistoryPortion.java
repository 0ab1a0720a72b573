/*
 * Holds a page of chat history, read by Gson as a list of message groups, and flattens it into one
 * list of ChatMessage objects sorted by timestamp. Both public getters go through getMessages and
 * differ only in whether the given ID is the local user or the other party.
 */
package com.alnovel.bangbang.chat.primitive;

import com.google.gson.annotations.SerializedName;
import com.alnovel.bangbang.chat.ChatMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatHistoryPortion
{
    /**
     * Gson key for the nested groups, where each inner list is one group of messages.
     */
    @SerializedName("partsOfMessages")
    private ArrayList<ArrayList<ChatHistoryMessage>> partsOfMessages;

    public ChatHistoryPortion()
    {
        partsOfMessages = new ArrayList<>();
    }

    public ChatHistoryPortion(List<ChatHistoryMessage> messages)
    {
        // Copies the given messages into a single group, giving a one-element outer list that can
        // still be changed.
        partsOfMessages = new ArrayList<ArrayList<ChatHistoryMessage>>(Arrays.asList(new ArrayList<ChatHistoryMessage>(messages)));
    }

    public ArrayList<ChatMessage> getMessagesWithSelfID(String selfID)
    {
        return getMessages(selfID, true);
    }

    public ArrayList<ChatMessage> getMessagesWithPartyID(String partyID)
    {
        return getMessages(partyID, false);
    }

    private ArrayList<ChatMessage> getMessages(String profileID, boolean profileIDIsSelf)
    {
        ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();

        for (ArrayList<ChatHistoryMessage> part : partsOfMessages)
        {
            for (ChatHistoryMessage historyMessage : part)
            {
                // In self mode this is false ^ !equals, so a message counts as received when its
                // sender is not selfID. In party mode it is true ^ !equals, so received means the
                // sender equals partyID.
                boolean received = !profileIDIsSelf ^ !profileID.equals(historyMessage.getSenderUserID());
                chatMessages.add(new ChatMessage(historyMessage.getTimestamp(), historyMessage.getMessage(), received));
            }
        }

        // Collections.sort is stable, so messages with equal timestamps keep their
        // group-then-message order. Math.signum turns the difference into -1, 0 or 1.
        Collections.sort(chatMessages, new Comparator<ChatMessage>()
        {
            @Override
            public int compare(ChatMessage message1, ChatMessage message2)
            {
                return (int) Math.signum(message1.getTimestamp() - message2.getTimestamp());
            }
        });

        return chatMessages;
    }
}
