/*
 * A ListView that shows chat rows through an inner adapter: an optional load-history row at
 * position 0, then the model's shown items, then one separator row at the end. ChatListModel owns
 * the items and the reveal state. This view builds rows with ChatViewFactory, scrolls to the
 * bottom on resize and during reveal animations, and passes clicks and history requests to a
 * ChatListListener. setChatItems and the other model-backed methods need initialize to have run,
 * and clicks need setListener, because neither field is checked for null on those paths.
 */
package com.alnovel.bangbang.chat.list;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alnovel.bangbang.chat.ChatViewFactory;
import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.chat.item.DateSeparatorChatItem;
import com.alnovel.bangbang.chat.item.ImageChatItem;
import com.alnovel.bangbang.chat.item.TextChatItem;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;

import java.util.ArrayList;

public class ChatListView extends ListView 
{
	/**
	 * The delay ChatListModel waits between revealing two new items.
	 */
	public static final int SHOW_MESSAGE_DURATION_MS = 300;
	
	private ChatViewFactory viewFactory;
	private ChatListModel model;
	
	private ChatListListener listener;

	public ChatListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public ChatListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ChatListView(Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		setUp();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the last row in view whenever the list changes size.
		scrollToBottom();
	}
	
	public void initialize(ImageProvider imageProvider)
	{
		// The ChatListModel constructor calls setModel itself, so the field gets the same object
		// twice.
		model = new ChatListModel(this, imageProvider);
	}
	
	public void setListener(ChatListListener listener)
	{
		this.listener = listener;
	}

	public void setChatItems(ArrayList<ChatItem> chatItems, boolean completelyRedraw)
	{
		model.setChatItems(chatItems, completelyRedraw);
	}

	public void tryRefreshInChatImage(ImageID imageID, BitmapDrawable chatImageDrawable)
	{
		model.tryRefreshInChatImage(imageID, chatImageDrawable);
	}
	
	public void scrollToBottom()
	{
		// The last adapter position is always the separator row. With no model the count is 1, so
		// position 0 is selected.
		setSelection(getAdapter().getCount() - 1);
	}
	
	public void disableLoadingHistory()
	{
		model.disableLoadingHistory();
	}
	
	public void onShowMessageAnimationUpdate()
	{
		scrollToBottom();
	}
	
	public void onChatItemClicked(ChatItem chatItem)
	{
		listener.onChatItemClicked(chatItem);
	}
	
	/**
	 * Searches only the child views attached right now, so an item whose row has scrolled off
	 * returns null. The row's item must not be null for the equals call.
	 */
	public ChatItemView getMessageItemViewForItem(ChatItem item)
	{
		ChatItemView messageItemView = null;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child instanceof ChatItemView)
			{
				ChatItemView chatMessageItemView = (ChatItemView)child;
				ChatItem messageItem = chatMessageItemView.getChatItem();
				if (messageItem.equals(item))
				{
					messageItemView = chatMessageItemView;
					break;
				}
			}
		}
		return messageItemView;
	}

	void setModel(ChatListModel model)
	{
		this.model = model;
	}
	
	void notifyItemsRefreshNeeded()
	{
		((ChatListAdapter)getAdapter()).notifyDataSetChanged();
	}
	
	private void setUp()
	{
		viewFactory = new ChatViewFactory(getContext());
		
		setAdapter(new ChatListAdapter());
	}
	
	private int getRealItemCount()
	{
		// Before initialize, the adapter shows only the separator row.
		return model != null ? model.getItemCount() : 0;
	}
	
	private boolean isLoadHistoryViewShown()
	{
		return model != null ? model.isLoadHistoryViewShown() : false;
	}
	
	private ChatLoadHistoryView createLoadHistoryView()
	{
		// Each getView for row 0 builds a new view. Its mode comes from the model flag, so the
		// spinner survives a rebuild.
		final ChatLoadHistoryView view = viewFactory.createLoadHistoryView(model.isLoadHistoryViewInSpinnerMode());
		
		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Updates the view at once, tells the owner, then sets the model flag that later
				// rebuilds of this row read.
				view.switchToSpinnerMode();
				listener.onLoadHistoryButtonClicked();
				model.onLoadHistoryButtonClicked();
			}
		});
		
		return view;
	}
	
	private class ChatListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			// shown items, the trailing separator view and the optional load-history view
			return getRealItemCount() + 1 + (isLoadHistoryViewShown() ? 1 : 0);
		}

		@Override
		public Object getItem(int position)
		{
			// The history and separator rows have no item; the others map as in getView.
			if ((isLoadHistoryViewShown() && position == 0) || position == getCount() - 1)
			{
				return null;
			}
			return model.getItem(position - (isLoadHistoryViewShown() ? 1 : 0));
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			// Row 0 is the history row only while it is shown; otherwise position 0 maps to the
			// first item.
			if (isLoadHistoryViewShown() && position == 0)
			{
				view = createLoadHistoryView();
			}
			else
			{
				if (position == getCount() - 1)
				{
					view = viewFactory.createSeparatorView();
				}
				else
				{
					// With the history row present, position 3 maps to model index 2.
					int modelPosition = position - (isLoadHistoryViewShown() ? 1 : 0);
					ChatItem chatMessageItem = model.getItem(modelPosition);
					
					if (chatMessageItem instanceof TextChatItem)
					{
						// The pending flag is consumed here, so it is true only for the first
						// build of a newly revealed item. An item of any other type leaves the
						// view null.
						view = viewFactory.createTextMessageView(convertView, (TextChatItem)chatMessageItem, model.tryClearPendingShowMessageAnimation(chatMessageItem));
					}
					else if (chatMessageItem instanceof ImageChatItem)
					{
						String imageURL = ((ImageChatItem)chatMessageItem).getImageURL();
						view = viewFactory.createImageMessageView(convertView, (ImageChatItem)chatMessageItem, model.tryClearPendingShowMessageAnimation(chatMessageItem), model.getImageForImageURL(imageURL));
					}
					else if (chatMessageItem instanceof DateSeparatorChatItem)
					{
						view = viewFactory.createDateSeparatorView(convertView, chatMessageItem, model.tryClearPendingShowMessageAnimation(chatMessageItem));
					}
				}
			}
			
			return view;
		}
	}
}
