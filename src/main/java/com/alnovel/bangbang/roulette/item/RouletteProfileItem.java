/*
 * Wraps a single profile as a real, non-placeholder roulette entry, with equality and hashing
 * based only on that profile.
 */
package com.alnovel.bangbang.roulette.item;

import com.alnovel.bangbang.profile.Profile;

public class RouletteProfileItem implements RouletteItem {
    
    private Profile profile;
    
    public RouletteProfileItem(Profile profile) {
        this.profile = profile;
    }
    
    @Override
    public boolean isPlaceholder() {
        return false;
    }
    
    @Override
    public Profile getProfile() {
        return profile;
    }

    // -------------------------------------------------------------------------
    // Object overrides
    // -------------------------------------------------------------------------

    @Override
    public String toString() {
        return "RouletteProfileItem [profile=" + profile + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null profile hashes as 0, matching equals, where two null profiles count as equal.
        result = prime * result + ((profile == null) ? 0 : profile.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match is required, so a subclass instance with the same profile is never
        // equal to this one.
        if (getClass() != obj.getClass())
            return false;
        RouletteProfileItem other = (RouletteProfileItem) obj;
        // Null-safe comparison: both null are equal; otherwise profile.equals decides.
        if (profile == null) {
            if (other.profile != null)
                return false;
        } else if (!profile.equals(other.profile))
            return false;
        return true;
    }
    
 }
