/*
 * Opens the handshake recipient UI on startup when the app was started for a chat invitation that
 * is still pending.
 */
package com.alnovel.bangbang.roulette;

import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.startup.StartupMode;

public class RouletteStartupUtility {

    private RouletteStartupUtility() { }

    public static void launchAdditionalUI(RouletteUI ui, PushMessageSupplier pushMessageSupplier,
                                          ChatInvitation startupChatInvitation, StartupMode startupMode,
                                          Profile startupPartyProfile) {
        if (startupMode == StartupMode.INVITATION) {
            // The UI is launched only if the supplier confirms the invitation was pending, and
            // that pending state is cleared in the same call.
            if (pushMessageSupplier.checkAndClearPendingInvitation(startupChatInvitation)) {
                ui.launchHandshakeRecipientUI(startupChatInvitation, startupPartyProfile);
            }
        }
    }
}
