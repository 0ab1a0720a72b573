/*
 * Callback receiving an invitation push together with the sender's profile, fetched after the push
 * arrived.
 */
package com.alnovel.bangbang.gcm;

import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.profile.Profile;

public interface InvitationPushListener {

    void onInvitationPushReceived(ChatInvitation chatInvitation, Profile profile);

}
