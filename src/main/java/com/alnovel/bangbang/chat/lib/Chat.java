/*
 * Keeps the ordered list of items a chat screen shows and turns incoming messages into them. New
 * messages are appended and history messages are prepended. Both paths go through createChatItems,
 * which makes a text or image item from each message or drops it, and then through
 * insertMissingDateSeparators, which adds date separators to the touched range. Command messages
 * fire ChatListener callbacks only on the new-message path. Items keep arrival order and are never
 * sorted by date.
 */
package com.alnovel.bangbang.chat.lib;

import com.alnovel.bangbang.chat.ChatMessage;
import com.alnovel.bangbang.chat.command.ChatCommand;
import com.alnovel.bangbang.chat.command.ChatCommandParser;
import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.chat.item.DateSeparatorChatItem;
import com.alnovel.bangbang.chat.item.ImageChatItem;
import com.alnovel.bangbang.chat.item.TextChatItem;
import com.alnovel.bangbang.emoji.EmojiParser;
import com.alnovel.util.math.MathTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Chat {
    private ArrayList<ChatItem> chatItems;
    private EmojiParser emojiParser;
    private ChatListener chatListener;

    public Chat(EmojiParser emojiParser, ChatListener chatListener) {
        this.emojiParser = emojiParser;
        this.chatListener = chatListener;
        this.chatItems = new ArrayList<ChatItem>();
    }
    
    public Chat(EmojiParser emojiParser) {
        this(emojiParser, ChatListener.NULL_LISTENER);
    }
    
    /**
     * Shallow copy: callers cannot reorder the internal list, but they share its items.
     */
    public ArrayList<ChatItem> getChatItems() {
        return new ArrayList<ChatItem>(this.chatItems);
    }
    
    public boolean addNewMessages(ArrayList<ChatMessage> newMessages) {
        ArrayList<ChatItem> newItems = createChatItems(newMessages, true);
        
        boolean listChanged = false;
        if (!newItems.isEmpty()) {
            // Starting at the last existing item means the boundary between old and new items is
            // also checked for a day change.
            int pointer = MathTools.clipWithMin(chatItems.size() - 1, 0);
            chatItems.addAll(newItems);
            int endPointer = chatItems.size() - 1;
            
            insertMissingDateSeparators(pointer, endPointer);
            listChanged = true;
        }
        return listChanged;
    }
    
    public boolean addHistoryMessages(ArrayList<ChatMessage> historyMessages) {
        ArrayList<ChatItem> historyItems = createChatItems(historyMessages, false);
        
        boolean listChanged = false;
        if (!historyItems.isEmpty()) {
            // The old first item is removed because, with pointer 0, insertMissingDateSeparators
            // puts a new separator at the head. In a list that began with a separator, keeping the
            // old one would leave it sitting after the history items.
            if (chatItems.size() > 0) {
                chatItems.remove(0);
            }
            int pointer = 0;
            chatItems.addAll(0, historyItems);
            // Index of the first older item, so the last pair compared is the last history item
            // and the first older one. The bound matters when nothing older remains. Two history
            // items added to an empty list give endPointer 1. An endPointer of 2 would become 3
            // after the head separator shifts it, and the loop would then read index 3 of a
            // three-item list.
            int endPointer = MathTools.clipWithMax(historyItems.size(), chatItems.size() - 1);
            
            insertMissingDateSeparators(pointer, endPointer);
            listChanged = true;
        }
        return listChanged;
    }

    private ArrayList<ChatItem> createChatItems(ArrayList<ChatMessage> chatMessages, boolean handleCommands) {
        ChatCommandParser commandParser = new ChatCommandParser();
        ArrayList<ChatItem> chatItems = new ArrayList<ChatItem>();
        
        for (ChatMessage chatMessage : chatMessages) {
            ChatCommand command = commandParser.parseCommand(chatMessage.getContent());
            if (command != null) {
                // Only commands that leave the switch via break become image items
                switch (command.getType()) {
                case CONTACT_REQUEST:
                    // Only received commands on the new-message path reach the listener, so
                    // reloaded history never repeats them; command messages produce no item either
                    // way.
                    if (handleCommands && chatMessage.isReceived()) {
                        chatListener.handleReceivedContactRequestCommand();
                    }
                    continue;
                case CONTACT_CONFIRMATION:
                    if (handleCommands && chatMessage.isReceived()) {
                        chatListener.handleReceivedContactConfirmationCommand();
                    }
                    continue;
                case CONTACT_REJECTION:
                    if (handleCommands && chatMessage.isReceived()) {
                        chatListener.handleReceivedContactRejectionCommand();
                    }
                    continue;
                case PROFILE_BLOCK:
                    if (handleCommands && chatMessage.isReceived()) {
                        chatListener.handleReceivedProfileBlockCommand();
                    }
                    continue;
                case IMAGE:
                    break;
                default:
                    continue;
                }
                // Malformed image commands are dropped here instead of letting the ImageChatItem
                // constructor throw.
                if (!hasValidImageParams(command)) {
                    continue;
                }
                ImageChatItem imageChatItem = new ImageChatItem(chatMessage, command);
                chatItems.add(imageChatItem);
            } else {
                TextChatItem textChatItem = new TextChatItem(chatMessage, emojiParser.parseEmojis(chatMessage.getContent()));
                chatItems.add(textChatItem);
            }
        }

        return chatItems;
    }

    /**
     * Both bounds are list indices. Each insertion moves endPointer up by one, so the range still
     * ends at the same item.
     */
    private void insertMissingDateSeparators(int pointer, int endPointer) {
        if (pointer == 0) {
            chatItems.add(0, createSeparator(chatItems.get(0).getDate()));
            pointer++;
            endPointer++;
        }
        
        while (pointer < endPointer) {
            ChatItem earlierItem = chatItems.get(pointer);
            ChatItem laterItem = chatItems.get(pointer + 1);
            
            if (hasDayPassed(earlierItem, laterItem)) {
                chatItems.add(pointer + 1, createSeparator(laterItem.getDate()));
                // Stepping over the new separator, then once more below, leaves pointer on
                // laterItem, so the next pair compared is laterItem and its successor.
                pointer++;
                endPointer++;
            }
            pointer++;
        }
    }
    
    private boolean hasValidImageParams(ChatCommand command) {
        String[] params = command.getParams();
        if (params == null || params.length < 3 || params[0] == null) {
            return false;
        }
        try {
            Integer.parseInt(params[1]);
            Integer.parseInt(params[2]);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    private DateSeparatorChatItem createSeparator(GregorianCalendar date) {
        return new DateSeparatorChatItem(date);
    }
    
    /**
     * True only when the later item's calendar day is strictly after the earlier one's. Day 365 of
     * one year followed by day 1 of the next gives true through the year test. Items on the same
     * day, or out of order, give false and get no separator.
     */
    private boolean hasDayPassed(ChatItem earlierItem, ChatItem laterItem) {
        return (year(laterItem) > year(earlierItem)) || (year(laterItem) == year(earlierItem) && dayOfYear(laterItem) > dayOfYear(earlierItem));
    }
    
    private int year(ChatItem item) {
        return item.getDate().get(Calendar.YEAR);
    }
    
    private int dayOfYear(ChatItem item) {
        return item.getDate().get(Calendar.DAY_OF_YEAR);
    }
}
