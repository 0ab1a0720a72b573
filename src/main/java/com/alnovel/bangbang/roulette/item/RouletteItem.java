/*
 * One entry shown on the roulette, which may be a placeholder.
 */
package com.alnovel.bangbang.roulette.item;

import com.alnovel.bangbang.profile.Profile;

public interface RouletteItem {
    
    boolean isPlaceholder();
    Profile getProfile();

}
