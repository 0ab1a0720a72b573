/*
 * Holds the JSON field names, the one fixed OS value and the server-time header name used by the
 * REST requests and responses, so every message spells its keys the same way. The class only
 * carries constants and cannot be instantiated.
 */
package com.alnovel.bangbang;

public class APIConstants {

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_DATE_OF_BIRTH = "dateOfBirth";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_OS = "os";
    /**
     * This is the only value rather than a key here; it is the text that goes with KEY_OS.
     */
    public static final String VALUE_OS = "Android";
    public static final String KEY_OS_VERSION = "osVersion";
    public static final String KEY_DEVICE_TOKEN = "deviceToken";

    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_SENDER_NAME = "senderName";
    public static final String KEY_URL = "url";
    public static final String KEY_LITERALS = "literals";
    public static final String KEY_PARTS_OF_MESSAGES = "partsOfMessages";

    public static final String KEY_LIKENESS_RATING = "likenessRating";
    public static final String KEY_ATTRACTIVENESS_RATING = "attractivenessRating";
    public static final String KEY_PHOTO_URL = "photoURL";
    public static final String KEY_PICKED_FOR_CHAT = "pickedForChat";

    public static final String KEY_SINCE = "since";
    public static final String KEY_START = "start";

    public static final String KEY_MESSAGES = "messages";
    public static final String KEY_CONTENT = "content";

    public static final String KEY_CHAT_INVITATION_ID = "chatInviteId";
    public static final String KEY_CREATED_INVITATION_TIME = "createdInvitationTime";
    public static final String KEY_WITH_USER = "withUser";
    public static final String KEY_IS_FRIEND = "isFriend";
    public static final String KEY_CHAT_ID = "chatId";
    public static final String KEY_USER_ID = "userId";

    /**
     * This is an HTTP header name, not a JSON key like the rest.
     */
    public static final String KEY_BANGTIME_HEADER = "Bang-Server-Time";

    /**
     * The private constructor blocks instantiation, so the fields are only used statically.
     */
    private APIConstants() {
    }

}
