/*
 * Callbacks a ChatListView sends to its owner for item taps and for requests to load history.
 */
package com.alnovel.bangbang.chat.list;

import com.alnovel.bangbang.chat.item.ChatItem;

public interface ChatListListener
{
	public void onChatItemClicked(ChatItem chatItem);
	public void onLoadHistoryButtonClicked();
}
