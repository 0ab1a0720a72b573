/*
 * Declares the calls a handshake controller makes on its screen. These cover leaving for a chat or
 * going back, showing the other party's profile and ratings animation, and caching the invitation
 * timestamp. They also cover setting the header, the chat button countdown, the expiration timer
 * and which bottom view is visible.
 */
package com.alnovel.bangbang.handshake;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.control.BaseUI;
import com.alnovel.bangbang.profile.Profile;

public interface HandshakeUI extends BaseUI
{
    public void finishAndStartChatUI(String chatId, Profile chatPartyProfile);
    public void finishAndReturnToPreviousUI();
    public void loadPartyProfile(Profile partyProfile, BitmapDrawable partyProfileImage);
    public void startPartyRatingsAnimation();
    public void cacheChatInvitationTimestamp(long chatInvitationTimestamp);
    
    public void setHeaderText(HandshakeHeaderType headerType, String nickname);
    public void updateChatButtonText(int remainingSeconds);
    public void setPartyNameVisible(boolean partyNameVisible);
    public void startExpirationTimer(int timeRemaining);
    /**
     * Takes both the remaining time and its ratio to the full time, the same pair
     * HandshakeTimerListener.onTimerUpdate delivers.
     */
    public void updateHandshakeTimer(int timeRemaining, float timeRemainingRatio);
    public void stopExpirationTimer();
    public void setCancelButtonVisible(boolean cancelButtonVisible);
    public void switchBottomViewToHandshakeTimer();
    public void switchBottomViewToEmptyView();
    public void switchBottomViewToSuccessIndicator();
}
