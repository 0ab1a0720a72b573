/*
 * Marks a day boundary in the chat list: Chat inserts one at the head and wherever two
 * neighbouring items fall on different days, stamped with the later item's date.
 */
package com.alnovel.bangbang.chat.item;

import java.util.GregorianCalendar;

public class DateSeparatorChatItem implements ChatItem {
    private GregorianCalendar date;
    
    /**
     * Stores a clone, and getDate hands out another clone, so no caller can shift the separator's
     * day after creation.
     */
    public DateSeparatorChatItem(GregorianCalendar date) {
        this.date = (GregorianCalendar)date.clone();
    }
    
    @Override
    public GregorianCalendar getDate() {
        return (GregorianCalendar)date.clone();
    }

    @Override
    public boolean isReceived() {
        return false;
    }
    
    @Override
    public String toString() {
        return "DateSeparatorChatItem [date=" + date + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        return result;
    }

    /**
     * Equality and hash rest on the date alone, through GregorianCalendar.equals, which compares
     * the instant and the calendar settings.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DateSeparatorChatItem other = (DateSeparatorChatItem) obj;
        if (date == null) {
            if (other.date != null)
                return false;
        } else if (!date.equals(other.date))
            return false;
        return true;
    }
}
