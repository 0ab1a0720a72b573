/*
 * Contract for obtaining a GCM registration id for a sender, with the result reported to a Handler
 * later.
 */
package com.alnovel.bangbang.gcm;

public interface GCMRegistrar {

    interface Handler {

        void onGCMRegistration(String regid);

        void onGCMRegistrationFailure();

    }

    void requestGCMRegistration(Handler handler, String senderID);

}
