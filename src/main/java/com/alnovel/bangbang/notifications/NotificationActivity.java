/*
 * Serves as a screenless stop for notification taps: it finishes at once and acts on the startup
 * mode extra. If other activities lie below it in the task, an invitation opens the handshake
 * screen in the recipient role. If it is the task root, it launches StartupActivity with the same
 * extras.
 */
package com.alnovel.bangbang.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.handshake.ChatInvitation;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.handshake.HandshakeRole;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.startup.StartupActivity;
import com.alnovel.bangbang.startup.StartupMode;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish only marks the activity for closing; the code below still runs in this call.
        finish(); // we shouldn't be displayed anyway
        StartupMode startupMode = (StartupMode) getIntent().getSerializableExtra(IntentConstants.EXTRA_STARTUP_MODE);
        switch (startupMode) {
            case INVITATION:
                handleInvitationNotificationClick();
                break;
            case CONFIRMATION:
                handleConfirmationNotificationClick();
                break;
            case CHAT_MESSAGE:
                handleChatMessageNotificationClick();
                break;
            // Unknown modes do nothing.
            default:
                break;
        }
    }

    private void handleInvitationNotificationClick() {
        // Being the task root means no activity of the app lies below this one, so the app is
        // routed through startup instead of opening the handshake directly.
        if (!isTaskRoot()) {
            Profile partyProfile = (Profile) getIntent().getSerializableExtra(IntentConstants.EXTRA_PARTY_PROFILE);
            ChatInvitation invitation = (ChatInvitation) getIntent().getSerializableExtra(IntentConstants.EXTRA_INVITATION);
            HandshakeActivity.startWithParams(getIntent(), this,
                    HandshakeRole.RECIPIENT, partyProfile, invitation.getChatInvitationID(), false);
            // Sets the arrival timestamp in this activity's intent to -1 after the handshake has
            // been started.
            setIntent(getIntent().putExtra("invitationArrival", -1L));
        }
        else {
            launchStartupActivity();
        }
    }

    private void handleConfirmationNotificationClick() {
        // Confirmation and chat-message taps act only when nothing lies below in the task;
        // otherwise they just close this activity.
        if (isTaskRoot()) {
            launchStartupActivity();
        }
    }

    private void handleChatMessageNotificationClick() {
        if (isTaskRoot()) {
            launchStartupActivity();
        }
    }
    
    private void launchStartupActivity() {
        // Copies every extra, including the startup mode, so StartupActivity receives what the
        // notification carried.
        startActivity(new Intent(this, StartupActivity.class).putExtras(getIntent()));
    }

}
