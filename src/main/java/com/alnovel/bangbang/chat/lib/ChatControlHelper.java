/*
 * Handles chat-screen events for a Chat. Clicks on image items open the full-size image in a
 * viewer. Chat-history responses are merged into the chat, and the message list is then redrawn.
 * It also counts how many history portions were loaded with an OK status.
 */
package com.alnovel.bangbang.chat.lib;

import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.chat.BaseChatUI;
import com.alnovel.bangbang.chat.ChatMessage;
import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.chat.item.ImageChatItem;
import com.alnovel.bangbang.chat.primitive.ChatHistoryPortion;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.rest.request.GetChatHistoryRequest;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.storage.ImageStorage;

import java.util.ArrayList;

public class ChatControlHelper {
    private BaseChatUI ui;
    
    private ImageStorage imageStorage;
    private ImageProvider imageProvider;
    
    private Chat chat;
    private int currentHistoryPortion;
    
    public ChatControlHelper(BaseChatUI ui, ImageStorage imageStorage, ImageProvider imageProvider, Chat chat) {
        this.ui = ui;
        
        this.imageStorage = imageStorage;
        this.imageProvider = imageProvider;
        
        this.chat = chat;
        this.currentHistoryPortion = 0;
    }
    
    public int getCurrentHistoryPortion() {
        return this.currentHistoryPortion;
    }
    
    /**
     * Non-image items are ignored. The viewer opens only when storage already holds the full-size
     * image for the item's URL; otherwise the click does nothing.
     */
    public void onChatItemClicked(ChatItem item) {
        if (item instanceof ImageChatItem) {
            ImageID fullSizeImageID = new ImageID(Images.TYPE_IN_CHAT_FULL_SIZE, ((ImageChatItem)item).getImageURL());
            if (imageStorage.hasImage(fullSizeImageID)) {
                imageProvider.prepareImage(false, fullSizeImageID);
                ui.launchImageViewerUI(fullSizeImageID);
            }
        }
    }
    
    public void onGetChatHistoryResponseReceived(GetChatHistoryRequest request, int statusCode, ChatHistoryPortion historyPortion) {
        // Only messages matching the request's party ID are added. The portion counter advances
        // only on OK, so after NOT_FOUND or any other status it stays unchanged.
        if (statusCode == StatusCode.OK) {
            handleHistoryUpdate(historyPortion.getMessagesWithPartyID(request.getPartyID()));
            currentHistoryPortion++;
        } else if (statusCode == StatusCode.NOT_FOUND) {
            // NOT_FOUND turns off history loading instead of showing an error dialog.
            ui.disableLoadingHistory();
        } else {
            ui.refreshMessageList(true);
            ui.showErrorDialog(statusCode);
        }
    }

    private void handleHistoryUpdate(ArrayList<ChatMessage> historyMessages) {
        chat.addHistoryMessages(historyMessages);
        ui.refreshMessageList(true);
    }
}
