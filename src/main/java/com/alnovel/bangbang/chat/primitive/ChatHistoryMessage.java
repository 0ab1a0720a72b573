/*
 * Gson-mapped entry of a chat history. The JSON keys timestamp, message and userId fill the
 * fields, the last under the Java name senderUserID. There are no setters, so values come from the
 * constructor or from deserialisation.
 */
package com.alnovel.bangbang.chat.primitive;

import com.google.gson.annotations.SerializedName;

public class ChatHistoryMessage
{
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("message")
    private String message;

    @SerializedName("userId")
    private String senderUserID;

    public ChatHistoryMessage(long timestamp, String message, String senderUserID)
    {
        this.timestamp = timestamp;
        this.message = message;
        this.senderUserID = senderUserID;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getMessage()
    {
        return message;
    }

    public String getSenderUserID()
    {
        return senderUserID;
    }
}
