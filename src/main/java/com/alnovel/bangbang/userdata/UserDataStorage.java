package com.alnovel.bangbang.userdata;

import com.alnovel.bangbang.filter.GenderFilter;
import com.alnovel.bangbang.filter.IntegerRange;
import com.alnovel.bangbang.filter.ProfileDrawFilters;
import com.alnovel.bangbang.rest.RESTCredentials;

/** Storage of user's private data in cross-session scope.
 */
public interface UserDataStorage {


    /**
     * @return currently stored REST authentication credentials or null, if credentials not stored.
     */
    public RESTCredentials retrieveUserCredentials();

    /**
     * Store given REST credentials.
     */
    public void storeUserCredentials(RESTCredentials credentials);

    /**
     * Clear stored REST authentication credentials.
     */
    public void clearUserCredentials();

    /**
     * @return whether the user is currently premium user
     */
    public boolean isPremiumUser();

    /**
     * Set premium user flag
     * @param isPremiumUser whether to set premium flag
     */
    public void setPremiumUser(boolean isPremiumUser);

    /**
     * @return currently stored GCM registration token or null, if not stored.
     */
    public String retrieveGCMRegistrationID();

    /**
     * Store given GCM registration token.
     */
    public void storeGCMRegistrationID(String gcmRegistrationID);

    /**
     * Clear stored GCM registration token.
     */
    public void clearGCMRegistrationID();

    /**
     * Returns currently stored set of profile draw filters.
     */
    public ProfileDrawFilters retrieveProfileDrawFilters();

    /*
     * Store given profile draw filter data.
     */
    public void storeGenderFilter(GenderFilter genderFilter);
    /**
     * Each range is stored as its min and max and read back together through
     * retrieveProfileDrawFilters.
     */
    public void storeAgeFilter(IntegerRange ageFilter);
    public void storeAttractivenessFilter(IntegerRange attractivenessFilter);
    public void storeLikenessFilter(IntegerRange likenessFilter);
    /**
     * DefaultUserDataStorage unboxes this value, so passing null throws.
     */
    public void storeDistanceFilter(Float distanceFilter);

    /*
     * ID of the currently open chat, stored in shared prefs.
     */
    public void storeOpenChatID(String openChatID);
    /**
     * Returns null when no chat ID is stored or when null was last stored.
     */
    public String retrieveOpenChatID();
}
