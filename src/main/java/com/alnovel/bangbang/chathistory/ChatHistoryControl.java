/*
 * Drives the chat history screen. It requests history portions for one party through the REST
 * client and hands each response to a ChatControlHelper. The helper shares this class's Chat, so
 * it fills the items the UI reads through getChatItems. The first load goes out as soon as the
 * control is created, and later loads come from the load-history button. The connect action hands
 * the party profile back to the UI so it can start a handshake.
 */
package com.alnovel.bangbang.chathistory;

import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.chat.lib.Chat;
import com.alnovel.bangbang.chat.lib.ChatControlHelper;
import com.alnovel.bangbang.chat.primitive.ChatHistoryPortion;
import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.emoji.EmojiParser;
import com.alnovel.bangbang.emoji.EmojiRegistry;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.GetChatHistoryRequest;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.storage.ImageStorage;

import java.util.ArrayList;

public class ChatHistoryControl extends BaseUIControl implements GetChatHistoryRequest.Handler
{
    private ChatHistoryUI ui;
    private ChatControlHelper chatControlHelper;
    
    private RESTClient restClient;
    private UserDataStorage userDataStorage;
    
    private Profile partyProfile;
    
    /**
     * A single Chat shared with chatControlHelper, which adds items that getChatItems then reads.
     */
    private Chat chat;
    
    public ChatHistoryControl(ChatHistoryUI ui,
                              RESTClient restClient,
                              UserDataStorage userDataStorage,
                              ImageStorage imageStorage,
                              ImageProvider imageProvider,
                              PushMessageSupplier pushMessageSupplier,
                              EmojiRegistry emojiRegistry,
                              Profile partyProfile)
    {
        super(ui, pushMessageSupplier);
        this.ui = ui;
        this.restClient = restClient;
        this.userDataStorage = userDataStorage;
        this.partyProfile = partyProfile;
        
        this.chat = new Chat(new EmojiParser(emojiRegistry));
        this.chatControlHelper = new ChatControlHelper(ui, imageStorage, imageProvider, chat);
    }

    @Override
    protected boolean isAcceptingChatInvitations()
    {
        // Tells the base control that this screen does not accept chat invitations.
        return false;
    }

    @Override
    public void onControlCreate()
    {
        super.onControlCreate();
        
        ui.setPartyName(partyProfile.getName());
        
        // Shows the party name and requests the first history portion right away, without waiting
        // for a button press.
        onLoadHistoryButtonClicked();
    }

    public ArrayList<ChatItem> getChatItems()
    {
        return chat.getChatItems();
    }
    
    public void onChatItemClicked(ChatItem item)
    {
        chatControlHelper.onChatItemClicked(item);
    }

    public void onLoadHistoryButtonClicked()
    {
        sendGetChatHistoryRequest();
    }

    public void onConnectButtonClicked()
    {
        ui.finishAndLaunchHandshakeCallerUI(partyProfile);
    }
    
    @Override
    public void onGetChatHistoryResponseReceived(GetChatHistoryRequest request, int statusCode, ChatHistoryPortion historyPortion)
    {
        chatControlHelper.onGetChatHistoryResponseReceived(request, statusCode, historyPortion);
    }

    private void sendGetChatHistoryRequest()
    {
        // Each request carries the stored credentials, the party ID and the helper's current
        // history portion. It is kept in the base class's currentAsyncOperation field before being
        // sent, with this control as the response handler.
        GetChatHistoryRequest request = new GetChatHistoryRequest(userDataStorage.retrieveUserCredentials(), partyProfile.getId(), chatControlHelper.getCurrentHistoryPortion());
        currentAsyncOperation = request;
        restClient.sendRESTRequest(request, this);
    }
}
