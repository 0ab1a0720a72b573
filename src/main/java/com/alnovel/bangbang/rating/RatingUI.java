/*
 * Lets RatingControl read the seek bar positions, update the labels, name and photo, move the bars
 * and close the screen.
 */
package com.alnovel.bangbang.rating;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.control.BaseUI;

public interface RatingUI extends BaseUI {
    public int getLikenessRawValue();
    public int getAttractivenessRawValue();
    public void updateProfileName(String name);
    public void updateProfilePhoto(BitmapDrawable photoDrawable);
    public void updateLikenessLabel(String label);
    public void updateAttractivenessLabel(String label);
    /**
     * Takes a zero-based position, one below the displayed rating.
     */
    public void setRawLikeness(int rawValue);
    public void setRawAttractiveness(int rawValue);
    public void finishAndReturnToPreviousUI();
}
