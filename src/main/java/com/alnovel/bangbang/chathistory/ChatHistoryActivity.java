/*
 * A screen that shows past messages with one party and lets the user load older ones or reconnect.
 * Setup is split across three hooks. setUpView inflates the layout and binds the views.
 * setUpControl builds a ChatHistoryControl from app-wide beans and the party profile in the
 * launching intent. initializeUI prepares the list and wires clicks to the control. The control
 * then calls back through the ChatHistoryUI methods to refresh the list, set the title, open
 * images or leave for the handshake screen.
 */
package com.alnovel.bangbang.chathistory;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.chat.list.ChatListListener;
import com.alnovel.bangbang.chat.list.ChatListView;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.handshake.HandshakeRole;
import com.alnovel.bangbang.imageviewer.ImageViewerActivity;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.uicontrol.StatefulUIControl;

public class ChatHistoryActivity extends BaseActivity implements ChatHistoryUI
{
    private ImageButton backButton;
    private TextView titleTextView;

    private ChatListView chatListView;

    private Button connectButton;

    private ChatHistoryControl control;
    
    @Override
    public void setPartyName(String partyName)
    {
        titleTextView.setText(partyName);
    }
    
    @Override
    public void refreshMessageList(boolean historyRefresh)
    {
        // Pulls the current items from the control on every call instead of keeping a copy here.
        // historyRefresh is passed straight through to the list view.
        chatListView.setChatItems(control.getChatItems(), historyRefresh);
    }
    
    @Override
    public void tryRefreshInChatImage(ImageID imageID, BitmapDrawable chatImageDrawable)
    {
        chatListView.tryRefreshInChatImage(imageID, chatImageDrawable);
    }
    
    @Override
    public void launchImageViewerUI(ImageID fullSizeImageID)
    {
        // Passes the current intent along with the ID of the full-size image.
        ImageViewerActivity.startActivity(this, getIntent(), fullSizeImageID);
    }

    @Override
    public void finishAndLaunchHandshakeCallerUI(Profile profile)
    {
        // Starts the handshake with this screen in the CALLER role, then finishes so the history
        // screen closes.
        HandshakeActivity.startWithParams(getIntent(), this, HandshakeRole.CALLER, profile, null, true);
        finish();
    }

    @Override
    public void disableLoadingHistory()
    {
        chatListView.disableLoadingHistory();
    }

    @Override
    protected void setUpView()
    {
        // Android requires requestWindowFeature to come before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chathistory_activity);
        
        backButton = (ImageButton) findViewById(R.id.chathistory_backButton);
        titleTextView = (TextView) findViewById(R.id.chathistory_titleTextView);
        chatListView = (ChatListView) findViewById(R.id.chathistory_messageListView);
        connectButton = (Button) findViewById(R.id.chathistory_connectButton);
    }

    @Override
    protected StatefulUIControl setUpControl()
    {
        // The launching intent must carry extras holding a Serializable Profile under
        // EXTRA_PARTY_PROFILE, because getExtras() is used without a null check. The control is
        // kept in a field so the click handlers and refreshMessageList can reach it.
        control = new ChatHistoryControl(this,
                                         Beans.getRESTClient(this),
                                         Beans.getUserDataStorage(this),
                                         Beans.getImageStorage(this),
                                         Beans.getImageProvider(this),
                                         Beans.getPushMessageSupplier(this),
                                         Beans.getEmojiRegistry(this),
                                         (Profile) getIntent().getExtras().getSerializable(IntentConstants.EXTRA_PARTY_PROFILE));
        return control;
    }

    @Override
    protected void initializeUI()
    {
        // The list view receives the image provider before its listener is attached.
        chatListView.initialize(Beans.getImageProvider(this));
        setUpListeners();
    }

    private void setUpListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ChatHistoryActivity.this.finish();
            }
        });
        
        connectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                control.onConnectButtonClicked();
            }
        });

        chatListView.setListener(new ChatListListener()
        {
            @Override
            public void onChatItemClicked(ChatItem item)
            {
                control.onChatItemClicked(item);
            }

            @Override
            public void onLoadHistoryButtonClicked()
            {
                control.onLoadHistoryButtonClicked();
            }
        });
    }
}
