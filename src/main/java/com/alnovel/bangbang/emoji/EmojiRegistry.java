/*
 * Source of the known emojis and their drawable resource ids, looked up by list position or by
 * emoji.
 */
package com.alnovel.bangbang.emoji;

import java.util.ArrayList;

public interface EmojiRegistry {
    
    public ArrayList<Emoji> getEmojiList();
    
    public int getDrawableIdentifierForEmoji(int index);
    
    public int getDrawableIdentifierForEmoji(Emoji emoji);

}
