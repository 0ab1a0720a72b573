/*
 * Callbacks that a chat side pane sends when its add-to-contacts, block or end-chat button is
 * pressed.
 */
package com.alnovel.bangbang.chat.sidepane;

import com.alnovel.bangbang.sidepane.SidepaneUIListener;

public interface ChatSidepaneListener extends SidepaneUIListener
{
    void onAddToContactsButtonPressed();
    void onBlockProfileButtonPressed();
    void onEndChatButtonPressed();
}
