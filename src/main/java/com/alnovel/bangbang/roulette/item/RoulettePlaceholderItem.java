/*
 * RouletteItem that always reports itself as a placeholder and always returns a null profile.
 */
package com.alnovel.bangbang.roulette.item;

import com.alnovel.bangbang.profile.Profile;

/**
 * An item without a profile.
 */
public class RoulettePlaceholderItem implements RouletteItem {
    
    @Override
    public boolean isPlaceholder() {
        return true;
    }
    
    @Override
    public Profile getProfile() {
        return null;
    }

}
