/*
 * Callback that EmojiBoardView invokes with the emoji at the grid position the user tapped.
 */
package com.alnovel.bangbang.chat.emoji;

import com.alnovel.bangbang.emoji.Emoji;

public interface EmojiBoardListener {

    public void onEmojiPressed(Emoji emoji);

}
