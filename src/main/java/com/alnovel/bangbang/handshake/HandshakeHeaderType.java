package com.alnovel.bangbang.handshake;

/**
 * QUESTION_* headers are for the caller, INCOMING_* for the recipient.
 */
public enum HandshakeHeaderType {

    QUESTION_FRIEND,

    QUESTION_FEMALE,

    QUESTION_MALE,

    INCOMING_FRIEND, // A person you know has questioned you

    INCOMING_FEMALE, // A girl has questioned you

    INCOMING_MALE, // A boy has questioned you

    READY_FEMALE,

    READY_MALE,

    CONNECTING
}
