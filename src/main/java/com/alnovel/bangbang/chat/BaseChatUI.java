/*
 * Operations on a chat screen's view: setting the party name, refreshing the message list,
 * disabling history loading, opening the image viewer and updating an image shown in the chat.
 */
package com.alnovel.bangbang.chat;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.control.BaseUI;
import com.alnovel.imageprovider.domain.ImageID;

public interface BaseChatUI extends BaseUI {

    void setPartyName(final String name);

    void refreshMessageList(final boolean addingFromHistory);

    void disableLoadingHistory();

    void launchImageViewerUI(final ImageID fullSizeImageID);

    void tryRefreshInChatImage(final ImageID fullImageID, final BitmapDrawable drawableToSet);
}
