/*
 * A chat screen interface that can also close itself and start a handshake with a given profile.
 */
package com.alnovel.bangbang.chathistory;

import com.alnovel.bangbang.chat.BaseChatUI;
import com.alnovel.bangbang.profile.Profile;

public interface ChatHistoryUI extends BaseChatUI
{
    void finishAndLaunchHandshakeCallerUI(Profile profile);
}
