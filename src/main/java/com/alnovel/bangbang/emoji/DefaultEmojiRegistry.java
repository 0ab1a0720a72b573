/*
 * Loads the emoji catalogue once, at construction, by parsing a raw resource named "emoji" with
 * Gson into a list of Emoji. It maps each emoji to a drawable resource whose name is built from
 * the emoji's name. Both the raw and the drawable lookups resolve identifiers at run time through
 * Resources.getIdentifier in the app's own package, which returns 0 when no resource matches.
 */
package com.alnovel.bangbang.emoji;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnovel.bangbang.context.PackageInfoProvider;
import com.alnovel.util.InputStreamUtility;

import java.util.ArrayList;

public class DefaultEmojiRegistry implements EmojiRegistry {
    
    private ArrayList<Emoji> emojiList;
    
    private PackageInfoProvider packageInfoProvider;
    private Gson gson;
    private Resources resources;
    
    public DefaultEmojiRegistry(PackageInfoProvider packageInfoProvider, Gson gson, Resources resources) {
        this.packageInfoProvider = packageInfoProvider;
        this.gson = gson;
        this.resources = resources;
        
        parseJSONList();
    }
    
    @Override
    public ArrayList<Emoji> getEmojiList() {
        // Returns a copy, so callers cannot add to or remove from the registry's list.
        return new ArrayList<Emoji>(emojiList);
    }

    @Override
    public int getDrawableIdentifierForEmoji(int index) {
        // The index is the position in the parsed JSON array; an index out of range throws
        // IndexOutOfBoundsException.
        Emoji emoji = emojiList.get(index);
        return getDrawableIdentifier(buildEmojiResourceName(emoji));
    }

    @Override
    public int getDrawableIdentifierForEmoji(Emoji emoji) {
        return getDrawableIdentifier(buildEmojiResourceName(emoji));
    }
    
    /**
     * This is called from the constructor, so an override runs before any subclass fields are
     * initialised.
     */
    protected String createEmojiJSONString() {
        return InputStreamUtility.inputStreamToString(resources.openRawResource(getRawIdentifier("emoji")));
    }
    
    private void parseJSONList() {
        String emojiJSONString = createEmojiJSONString();
        emojiList = gson.fromJson(emojiJSONString, new TypeToken<ArrayList<Emoji>>() {}.getType());
    }
    
    private String buildEmojiResourceName(Emoji emoji) {
        // Spaces and hyphens become underscores and the result is lowercased; for example the name
        // "Thumbs Up-Sign" gives "emoji_thumbs_up_sign".
        return "emoji_" + emoji.getName().replace(' ', '_').replace('-', '_').toLowerCase();
    }
    
    private int getRawIdentifier(String name) {
        return resources.getIdentifier(name, "raw", packageInfoProvider.getPackageName());
    }
    
    private int getDrawableIdentifier(String name) {
        return resources.getIdentifier(name, "drawable", packageInfoProvider.getPackageName());
    }
    
}
