package com.alnovel.bangbang.handshake;

/**
 * Specifies whether a participant initiated the handshake (CALLER) or is responding to a request
 * which came in (RECIPIENT). Used to define the handshake steps and transitions.
 */
public enum HandshakeRole {

    /**
     * HandshakeActivity treats anything other than CALLER, even no role, as RECIPIENT.
     */
    CALLER,
    RECIPIENT
}
