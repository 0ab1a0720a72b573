/*
 * A right-side pane with contact, block and end-chat buttons that passes each press to a
 * ChatSidepaneListener. The buttons are looked up and wired in setUp, which receives the view the
 * base SidepaneView translates. listener() and adjustSidepaneControlsStatus let the base class
 * reach the listener and enable or disable the controls.
 */
package com.alnovel.bangbang.chat.sidepane;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.sidepane.SidepaneUIListener;
import com.alnovel.bangbang.sidepane.SidepaneView;

public class ChatSidepaneView extends SidepaneView
{
    private Button addToContactsButton;
    private Button alreadyInContactsButton;
    private Button blockProfileButton;
    private Button endChatButton;

    /**
     * Must be set before any button is pressed, because the click handlers call it without a null
     * check.
     */
    private ChatSidepaneListener listener;
    
    public ChatSidepaneView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ChatSidepaneView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ChatSidepaneView(Context context)
    {
        super(context);
    }

    public void setListener(ChatSidepaneListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Swaps the add button for the already-in-contacts one. It needs setUp to have run, since the
     * button fields are null until then.
     */
    public void hideAddToContactsButton()
    {
        addToContactsButton.setVisibility(GONE);
        alreadyInContactsButton.setVisibility(VISIBLE);
    }
    
    @Override
    protected SidepaneUIListener listener()
    {
        return listener;
    }

    @Override
    protected void adjustSidepaneControlsStatus(boolean enabled)
    {
        // The already-in-contacts button is left out, so its enabled state never changes here.
        addToContactsButton.setEnabled(enabled);
        blockProfileButton.setEnabled(enabled);
        endChatButton.setEnabled(enabled);
    }

    @Override
    protected boolean isRightSided()
    {
        return true;
    }

    @Override
    protected void setUp(View translatingView)
    {
        // The base setup runs first, and only then are this class's buttons found and wired.
        super.setUp(translatingView);

        addToContactsButton = (Button) findViewById(R.id.chat_sidepane_addToContactsButton);
        alreadyInContactsButton = (Button) findViewById(R.id.chat_sidepane_alreadyInContactsButton);
        blockProfileButton = (Button) findViewById(R.id.chat_sidepane_blockButton);
        endChatButton = (Button) findViewById(R.id.chat_sidepane_endChatButton);
        
        setUpListeners();
    }

    private void setUpListeners()
    {
        addToContactsButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onAddToContactsButtonPressed();
            }
        });
        blockProfileButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onBlockProfileButtonPressed();
            }
        });
        endChatButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onEndChatButtonPressed();
            }
        });
    }
}
