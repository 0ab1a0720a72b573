/*
 * A base row view for one chat item. After inflation it finds its main layout and date label. It
 * shows the date of the item it is given. It forwards clicks and animation frames to the enclosing
 * ChatListView, which it reaches by casting getParent. setChatItem writes to the date label, so it
 * needs onFinishInflate to have run first.
 */
package com.alnovel.bangbang.chat.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chat.ShowMessageAnimation;
import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.bangbang.util.format.DateFormatUtility;

public class ChatItemView extends LinearLayout
{
	private View mainLayoutView;
	private TextView dateTextView;
	
	private ChatItem chatItem;
	
	@TargetApi(11)
	public ChatItemView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public ChatItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ChatItemView(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		setUp();
	}
	
	public void setChatItem(ChatItem chatMessageItem)
	{
		this.chatItem = chatMessageItem;
		updateDateText();
	}
	
	public ChatItem getChatItem()
	{
		return this.chatItem;
	}
	
	/**
	 * Stops any running animation and sets both margins back to zero, so the next animation starts
	 * from a flat layout.
	 */
	public void resetAnimation()
	{
		mainLayoutView.clearAnimation();
		DimensionsUtility.changeBottomMargin(mainLayoutView, 0);
		DimensionsUtility.changeTopMargin(mainLayoutView, 0);
	}
	
	public void startShowMessageAnimation()
	{
		// Resetting first means a reused row never starts the animation from a half-finished
		// state.
		resetAnimation();
	
		Animation animation = createShowMessageAnimation();
		mainLayoutView.startAnimation(animation);
	}
	
	private void setUp()
	{
		mainLayoutView = findViewById(R.id.chat_item_mainLayout);
		dateTextView = (TextView)findViewById(R.id.chat_item_dateTextView);
		
		// The listener is on the whole row, not on a child view.
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// getParent is null while the row is detached, which is why it is checked. A
				// parent that is not a ChatListView makes the cast throw.
				ChatListView messageListView = (ChatListView)ChatItemView.this.getParent();
				if (messageListView != null)
				{
					messageListView.onChatItemClicked(chatItem);
				}
			}
		});
	}

	private void updateDateText()
	{
		// chatItem must not be null here.
		dateTextView.setText(DateFormatUtility.formattedChatMessageDateString(chatItem.getDate()));
	}
	
	/**
	 * Each animation frame asks the list to scroll to the bottom, so the growing row stays in
	 * view. Unlike the click path, this callback does not check the parent for null.
	 */
	private ShowMessageAnimation createShowMessageAnimation()
	{
		return new ShowMessageAnimation(mainLayoutView)
		{
			@Override
			protected void onAnimationUpdate()
			{
				((ChatListView)ChatItemView.this.getParent()).onShowMessageAnimationUpdate();
			}
		};
	}
}
