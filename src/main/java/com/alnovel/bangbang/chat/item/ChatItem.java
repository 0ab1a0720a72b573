/*
 * Common view of chat list entries: a timestamp and a received flag.
 */
package com.alnovel.bangbang.chat.item;

import java.util.GregorianCalendar;

public interface ChatItem {
    public GregorianCalendar getDate();
    public boolean isReceived();
}
