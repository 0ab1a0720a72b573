/*
 * Chat message value with no setters: a millisecond timestamp, its text and the received flag.
 * Equality and hashing cover all three fields, so the same text at the same instant differs when
 * the flag differs.
 */
package com.alnovel.bangbang.chat;

import java.util.GregorianCalendar;

public class ChatMessage {
    private long timestamp;
    private String content;
    private boolean received;

    public ChatMessage(long timestamp, String content, boolean received) {
        this.timestamp = timestamp;
        this.content = content;
        this.received = received;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public boolean isReceived() {
        return received;
    }

    /**
     * A new calendar on every call, so callers may change it.
     */
    public GregorianCalendar getDate() {
        GregorianCalendar date = new GregorianCalendar();
        // The timestamp is read as milliseconds since the epoch, in the new calendar's default
        // time zone and locale.
        date.setTimeInMillis(timestamp);
        return date;
    }

    @Override
    public String toString() {
        return "ChatMessage [timestamp=" + timestamp + ", content=" + content + ", received=" + received + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((content == null) ? 0 : content.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (received ? 1231 : 1237);
        // Folds the high 32 bits into the low ones, as Long.hashCode does, so timestamps that
        // differ only above bit 31 still hash apart.
        result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChatMessage other = (ChatMessage) obj;
        if (content == null) {
            if (other.content != null)
                return false;
        } else if (!content.equals(other.content))
            return false;
        if (received != other.received)
            return false;
        if (timestamp != other.timestamp)
            return false;
        return true;
    }
}
