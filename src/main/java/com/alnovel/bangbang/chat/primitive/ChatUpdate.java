/*
 * Carries a timestamp and a batch of message contents, and turns them into ChatMessage objects
 * that are all marked as received.
 */
package com.alnovel.bangbang.chat.primitive;

import com.google.gson.annotations.SerializedName;
import com.alnovel.bangbang.chat.ChatMessage;

import java.util.ArrayList;

public class ChatUpdate
{
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("messages")
    private ArrayList<ChatMessageContent> messageContents;
    
    public ChatUpdate(long timestamp, ArrayList<ChatMessageContent> messages)
    {
        this.timestamp = timestamp;
        // Copies the list, so later changes to the caller's list don't reach this update.
        this.messageContents = new ArrayList<>(messages);
    }
    
    public long getTimestamp()
    {
        return timestamp;
    }
    
    public ArrayList<ChatMessage> getChatMessages()
    {
        ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
        for (ChatMessageContent messageContent : messageContents)
        {
            // Every entry is flagged as received, with no check on who sent it.
            chatMessages.add(new ChatMessage(messageContent.getTimestamp(), messageContent.getContent(), true));
        }
        
        return chatMessages;
    }
}
