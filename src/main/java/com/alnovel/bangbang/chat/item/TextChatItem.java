/*
 * Chat entry for a plain message that carries no command. It wraps the ChatMessage and forwards
 * date, direction and content to it. It also keeps the emoji placements that Chat obtains from
 * EmojiParser for that content.
 */
package com.alnovel.bangbang.chat.item;

import com.alnovel.bangbang.chat.ChatMessage;
import com.alnovel.bangbang.emoji.EmojiPlacement;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class TextChatItem implements ChatItem {
    private ChatMessage chatMessage;
    private ArrayList<EmojiPlacement> emojiPlacements;
    
    /**
     * The placement list is copied, so later changes to the caller's list do not alter this item.
     * A null list throws NullPointerException from the ArrayList constructor.
     */
    public TextChatItem(ChatMessage chatMessage, List<EmojiPlacement> emojiPlacements) {
        this.chatMessage = chatMessage;
        this.emojiPlacements = new ArrayList<EmojiPlacement>(emojiPlacements);
    }
    
    /**
     * Leaves the item with no placements, so getEmojiPlacements returns an empty list.
     */
    public TextChatItem(ChatMessage chatMessage) {
        this(chatMessage, new ArrayList<EmojiPlacement>());
    }

    @Override
    public GregorianCalendar getDate() {
        return this.chatMessage.getDate();
    }

    @Override
    public boolean isReceived() {
        return this.chatMessage.isReceived();
    }
    
    public String getMessageContent() {
        return this.chatMessage.getContent();
    }
    
    /**
     * Returns a fresh list on each call, though the placement objects themselves are shared.
     */
    public ArrayList<EmojiPlacement> getEmojiPlacements() {
        return new ArrayList<EmojiPlacement>(this.emojiPlacements);
    }
    
    @Override
    public String toString() {
        return "TextChatItem [chatMessage=" + chatMessage + ", emojiPlacements=" + emojiPlacements + "]";
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chatMessage == null) ? 0 : chatMessage.hashCode());
        result = prime * result + ((emojiPlacements == null) ? 0 : emojiPlacements.hashCode());
        return result;
    }

    /**
     * Two items are equal when their messages are equal and their placement lists hold equal
     * elements in the same order.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TextChatItem other = (TextChatItem) obj;
        if (chatMessage == null) {
            if (other.chatMessage != null)
                return false;
        } else if (!chatMessage.equals(other.chatMessage))
            return false;
        if (emojiPlacements == null) {
            if (other.emojiPlacements != null)
                return false;
        } else if (!emojiPlacements.equals(other.emojiPlacements))
            return false;
        return true;
    }
}
