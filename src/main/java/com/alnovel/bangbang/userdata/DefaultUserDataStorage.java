/*
 * Persists user data in a SharedPreferences instance supplied by the caller, with one string key
 * per value. Each store or clear method opens an editor, puts its values and calls commit, which
 * writes synchronously, so the next retrieve call reads back what was stored, including in later
 * sessions. Retrieve methods fall back to a default or to null when a key is absent.
 * retrieveProfileDrawFilters builds one object from filter pieces that are each stored separately.
 * The premium flag is the only value held in a field rather than in preferences.
 */
package com.alnovel.bangbang.userdata;

import android.content.SharedPreferences;

import com.alnovel.bangbang.filter.GenderFilter;
import com.alnovel.bangbang.filter.IntegerRange;
import com.alnovel.bangbang.filter.ProfileDrawFilters;
import com.alnovel.bangbang.rest.RESTCredentials;

public class DefaultUserDataStorage implements UserDataStorage {

    private SharedPreferences sharedPreferences;

    /**
     * Held only in memory and never written to preferences, so it starts as false for each new
     * instance and is lost with it.
     */
    private boolean premiumUser;

    /* Keys for user data stored in shared preferences. */
    private static final String KEY_USERNAME                    = "KEY_USERNAME";
    private static final String KEY_PASSWORD                    = "KEY_PASSWORD";
    private static final String KEY_GCM_REGID                   = "KEY_GCM_REGID";
    private static final String KEY_GENDER_FILTER               = "KEY_GENDER_FILTER";
    private static final String KEY_AGE_FILTER_MIN              = "KEY_AGE_FILTER_MIN";
    private static final String KEY_AGE_FILTER_MAX              = "KEY_AGE_FILTER_MAX";
    private static final String KEY_ATTRACTIVENESS_FILTER_MIN   = "KEY_ATTRACTIVENESS_FILTER_MIN";
    private static final String KEY_ATTRACTIVENESS_FILTER_MAX   = "KEY_ATTRACTIVENESS_FILTER_MAX";
    private static final String KEY_LIKENESS_FILTER_MIN         = "KEY_LIKENESS_FILTER_MIN";
    private static final String KEY_LIKENESS_FILTER_MAX         = "KEY_LIKENESS_FILTER_MAX";
    private static final String KEY_OPEN_CHAT_ID                = "KEY_OPEN_CHAT_ID";
    private static final String KEY_DISTANCE_FILTER             = "KEY_DISTANCE_FILTER";

    /* Default values for user data stored in shared preferences. */
    private static final GenderFilter DEFAULT_GENDER_FILTER     = GenderFilter.BOTH;
    /**
     * Used as the distance whenever no distance has been stored; getFloat unboxes it as its
     * default argument.
     */
    private static final Float DEFAULT_DISTANCE_FILTER          = 50f;

    public DefaultUserDataStorage(SharedPreferences sharedPreferences){
        this.sharedPreferences = sharedPreferences;
    }

    /***************************************************************************
     *  UserDataStorage methods
     **************************************************************************/

    public RESTCredentials retrieveUserCredentials() {
        String username = sharedPreferences.getString(KEY_USERNAME, null);
        String password = sharedPreferences.getString(KEY_PASSWORD, null);
        // Credentials are returned only when both keys are present. If either one is missing the
        // result is null, the same as when nothing is stored.
        return (username != null && password != null) ? new RESTCredentials(username, password) : null;
    }

    public void storeUserCredentials(RESTCredentials credentials) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USERNAME, credentials.getUsername());
        editor.putString(KEY_PASSWORD, credentials.getPassword());
        // Both keys go into a single edit, so commit applies them together.
        editor.commit();
    }

    public void clearUserCredentials() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting null into a SharedPreferences editor removes the key, so retrieveUserCredentials
        // returns null afterwards.
        editor.putString(KEY_USERNAME, null);
        editor.putString(KEY_PASSWORD, null);
        editor.commit();
    }

    public boolean isPremiumUser() {
        return premiumUser;
    }

    public void setPremiumUser(boolean premiumUserFlag) {
        this.premiumUser = premiumUserFlag;
    }

    public String retrieveGCMRegistrationID() {
        return sharedPreferences.getString(KEY_GCM_REGID, null);
    }

    public void storeGCMRegistrationID(String gcmRegistrationID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_GCM_REGID, gcmRegistrationID);
        editor.commit();
    }

    public void clearGCMRegistrationID() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes the key in the same way as clearing the credentials, so
        // retrieveGCMRegistrationID then returns null.
        editor.putString(KEY_GCM_REGID, null);
        editor.commit();
    }

    public ProfileDrawFilters retrieveProfileDrawFilters() {
        // The gender filter is stored by its enum constant name, and BOTH is used when nothing is
        // stored. valueOf throws IllegalArgumentException if the stored string matches no
        // GenderFilter constant.
        String genderName = sharedPreferences.getString(KEY_GENDER_FILTER, DEFAULT_GENDER_FILTER.name());
        GenderFilter genderFilter = GenderFilter.valueOf(genderName);

        // Defaults when unset are age 16 to 40, attractiveness 1 to 10 and likeness 1 to 10. Each
        // bound is read on its own, so if only one bound is stored it is paired with the other
        // bound's default.
        IntegerRange ageFilter = new IntegerRange(
                sharedPreferences.getInt(KEY_AGE_FILTER_MIN, 16),
                sharedPreferences.getInt(KEY_AGE_FILTER_MAX, 40));

        IntegerRange attractivenessFilter = new IntegerRange(
                sharedPreferences.getInt(KEY_ATTRACTIVENESS_FILTER_MIN, 1),
                sharedPreferences.getInt(KEY_ATTRACTIVENESS_FILTER_MAX, 10));

        IntegerRange likenessFilter = new IntegerRange(
                sharedPreferences.getInt(KEY_LIKENESS_FILTER_MIN, 1),
                sharedPreferences.getInt(KEY_LIKENESS_FILTER_MAX, 10));

        float distance = sharedPreferences.getFloat(KEY_DISTANCE_FILTER, DEFAULT_DISTANCE_FILTER);

        return new ProfileDrawFilters(genderFilter, ageFilter, attractivenessFilter, likenessFilter,
                distance);
    }

    public void storeGenderFilter(GenderFilter genderFilter) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the constant's name so that retrieveProfileDrawFilters can rebuild the filter
        // with valueOf.
        editor.putString(KEY_GENDER_FILTER, genderFilter.name());
        editor.commit();
    }

    public void storeAgeFilter(IntegerRange ageFilter) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Min and max go under separate keys and are read back as they are, with nothing here
        // checking that min does not exceed max.
        editor.putInt(KEY_AGE_FILTER_MIN, ageFilter.getMin());
        editor.putInt(KEY_AGE_FILTER_MAX, ageFilter.getMax());
        editor.commit();
    }

    public void storeAttractivenessFilter(IntegerRange attractivenessFilter) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_ATTRACTIVENESS_FILTER_MIN, attractivenessFilter.getMin());
        editor.putInt(KEY_ATTRACTIVENESS_FILTER_MAX, attractivenessFilter.getMax());
        editor.commit();
    }

    public void storeLikenessFilter(IntegerRange likenessFilter) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_LIKENESS_FILTER_MIN, likenessFilter.getMin());
        editor.putInt(KEY_LIKENESS_FILTER_MAX, likenessFilter.getMax());
        editor.commit();
    }

    public void storeOpenChatID(String chatID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_OPEN_CHAT_ID, chatID);
        editor.commit();
    }

    public String retrieveOpenChatID() {
        // Null when no chat ID has been stored, or after storeOpenChatID was given null.
        return sharedPreferences.getString(KEY_OPEN_CHAT_ID, null);
    }

    public void storeDistanceFilter(Float distanceFilter) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // distanceFilter is unboxed for putFloat, so a null argument throws NullPointerException.
        editor.putFloat(KEY_DISTANCE_FILTER, distanceFilter);
        editor.commit();
    }

}
