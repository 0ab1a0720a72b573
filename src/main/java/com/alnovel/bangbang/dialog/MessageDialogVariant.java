/*
 * The message dialog kinds; each one selects MessageDialog's texts and is reported back on cancel.
 */
package com.alnovel.bangbang.dialog;

public enum MessageDialogVariant {
    
    HANDSHAKE_SELF_TIMEOUT,
    HANDSHAKE_PARTY_TIMEOUT,
    HANDSHAKE_REJECTION,
    CONTACT_REQUEST_SENT,
    CONTACT_CONFIRMED,
    CONTACT_REJECTED,
    FREE_PREMIUM
    
}
