package com.alnovel.bangbang.lifecycle;

/**
 * OTHER is the starting phase in DefaultAppLifecycleTracker and the phase it falls back to when
 * the current phase ends.
 */
public enum AppLifecyclePhase {

    /**
     * Indicates we're not in critical application
     * lifecycle phase, like being logged in etc.
     */
    OTHER,
    
    /**
     * Indicates user is just logged in or he's navigating
     * through the UI.
     */
    LOGGED_IN,
    
    /**
     * Specifies phase in which user has received a chat invitation
     * notification and needs to either accept the invitation or
     * decline it.
     */
    WAITING_FOR_CHAT_CONFIRMATION,
    
    /**
     * Specifies phase in which user has an ongoing chat session.
     */
    IN_CHAT;
}
