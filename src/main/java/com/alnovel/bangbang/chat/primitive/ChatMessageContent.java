/*
 * Gson-mapped timestamp and text of a chat message under the JSON keys timestamp and content.
 * Values are set only by the constructor or by Gson.
 */
package com.alnovel.bangbang.chat.primitive;

import com.google.gson.annotations.SerializedName;

public class ChatMessageContent
{
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("content")
    private String content;

    public ChatMessageContent(long timestamp, String content)
    {
        this.timestamp = timestamp;
        this.content = content;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getContent()
    {
        return content;
    }
}
