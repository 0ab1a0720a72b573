/*
 * Holds the chat list's items and decides how many of them the list shows. A full redraw shows
 * them all at once. Other updates reveal new items one at a time, and each waits on a timer of
 * ChatListView.SHOW_MESSAGE_DURATION_MS before the next is revealed. The item just revealed is
 * kept as pending so that its row animates once. The model also tracks the load-history row's
 * state and which images have already faded in. The timer's follow-up is posted to the main
 * looper.
 */
package com.alnovel.bangbang.chat.list;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.chat.item.ImageChatItem;
import com.alnovel.bangbang.images.Images;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.util.math.MathTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

class ChatListModel 
{
	private ChatListView view;
	
	private ImageProvider imageProvider;
	
	private ArrayList<ChatItem> chatItems;
	/**
	 * The number of items, counted from the start of chatItems, that getItemCount reports. Items
	 * past this count are waiting to be revealed.
	 */
	private int itemsShown;
	
	private boolean loadHistoryViewShown = true;
	private boolean loadHistoryViewInSpinnerMode = true;
	
	/**
	 * The most recently revealed item whose row has not yet been built. It is matched by
	 * reference, not by equals.
	 */
	private ChatItem pendingShowMessageAnimation;
	private Timer showMessageTimer;
	
	/**
	 * Image ids whose shutter fade has already played, so each image fades in at most once for
	 * this model.
	 */
	private HashSet<ImageID> imagesAnimated;
	
	public ChatListModel(ChatListView view, ImageProvider imageProvider)
	{
		this.view = view;
		
		this.imageProvider = imageProvider;
		
		chatItems = new ArrayList<ChatItem>();
		itemsShown = 0;
		
		pendingShowMessageAnimation = null;
		showMessageTimer = null;
		
		imagesAnimated = new HashSet<ImageID>();
		
		view.setModel(this);
	}
	
	public void setChatItems(ArrayList<ChatItem> chatItems, boolean completelyRedraw)
	{
		// Both values are read before the list is swapped, so the scroll position can be kept
		// relative to the new items.
		int oldFirstVisiblePosition = view.getFirstVisiblePosition();
		
		int oldChatMessageCount = this.chatItems.size();
		
		this.chatItems = chatItems;
		
		if (completelyRedraw)
		{
			// A full redraw shows everything at once, so any running reveal and its timer are
			// dropped.
			itemsShown = this.chatItems.size();
			
			pendingShowMessageAnimation = null;
			if (showMessageTimer != null)
			{
				showMessageTimer.cancel();
				showMessageTimer = null;
			}
			
			// Turns the load-history row back to its button the next time that row is built.
			loadHistoryViewInSpinnerMode = false;
			
			view.notifyItemsRefreshNeeded();
			// Shifts the selection by the number of added items. For example, with 10 old items,
			// the first visible row at 2 and 15 new items, it selects 15-10+2=7. The same row
			// stays on top when the new items were added in front.
			view.setSelection(MathTools.clip(chatItems.size() - oldChatMessageCount + oldFirstVisiblePosition, 0, this.chatItems.size() - 1));
		}
		else
		{
			// An incremental update only starts a reveal when none is running; otherwise
			// handleTimerFinish continues with the rest.
			tryShowNewMessage();
		}
	}
	
	public int getItemCount()
	{
		return itemsShown;
	}
	
	/**
	 * position is a model index; ChatListView has already removed the load-history row offset.
	 */
	public ChatItem getItem(int position)
	{
		return chatItems.get(position);
	}
	
	public BitmapDrawable getImageForImageID(ImageID imageID)
	{
		return imageProvider.prepareImage(false, imageID);
	}
	
	public BitmapDrawable getImageForImageURL(String imageURL)
	{
		ImageID imageID = new ImageID(Images.TYPE_IN_CHAT, imageURL);
		return imageProvider.prepareImage(false, imageID);
	}
	
	public boolean isLoadHistoryViewShown()
	{
		return loadHistoryViewShown;
	}
	
	public boolean isLoadHistoryViewInSpinnerMode()
	{
		return loadHistoryViewInSpinnerMode;
	}
	
	/**
	 * Uses the first image item with a matching URL and then that item's row on screen. If either
	 * is missing, nothing happens and the id is not marked, so a later refresh can still fade the
	 * image in.
	 */
	public void tryRefreshInChatImage(ImageID imageID, BitmapDrawable chatImageDrawable)
	{
		ImageChatItem imageMessageItem = getImageMessageItemForImageID(imageID);
		
		if (imageMessageItem != null)
		{
			ImageChatItemView imageMessageItemView = (ImageChatItemView)view.getMessageItemViewForItem(imageMessageItem);

			if (imageMessageItemView != null)
			{
				imageMessageItemView.updateImageWithImageMessageItem(imageMessageItem, chatImageDrawable, !imagesAnimated.contains(imageID));
				imagesAnimated.add(imageID);
			}
		}
	}
	
	/**
	 * Returns true once for the pending item and then clears it, so only the first row built for a
	 * revealed item animates.
	 */
	public boolean tryClearPendingShowMessageAnimation(ChatItem targetItem)
	{
		boolean targetItemPending = false;
		if (pendingShowMessageAnimation != null && pendingShowMessageAnimation == targetItem)
		{
			pendingShowMessageAnimation = null;
			targetItemPending = true;
		}
		
		return targetItemPending;
	}
	
	public void onLoadHistoryButtonClicked()
	{
		loadHistoryViewInSpinnerMode = true;
	}
	
	public void disableLoadingHistory()
	{
		loadHistoryViewShown = false;
		setChatItems(chatItems, true);
	}
	
	private void tryShowNewMessage()
	{
		// Only one reveal runs at a time. Nothing happens when a timer is active or nothing is
		// waiting.
		if (showMessageTimer == null && itemsShown < chatItems.size())
		{
			trySpeedUpMessageShowingIfManyMessagesArePending();
			
			pendingShowMessageAnimation = chatItems.get(itemsShown);
			itemsShown += 1;
			
			view.notifyItemsRefreshNeeded();
			view.scrollToBottom();
			
			startShowMessageTimer();
		}
	}
	
	private void trySpeedUpMessageShowingIfManyMessagesArePending()
	{
		int messagesPending = chatItems.size() - itemsShown;
		
		// With more than three items waiting, the reveal skips to the last one. For example, 10
		// items with 5 shown leaves 5 pending: itemsShown becomes 9, and only item 9 is revealed
		// and animated.
		if (messagesPending > 3)
		{
			itemsShown = chatItems.size() - 1;
		}
	}
	
	private void startShowMessageTimer()
	{
		// The timer is a daemon, and a new one is made for each reveal.
		final Timer timer = new Timer(true);
		// The field is set before scheduling so that tryShowNewMessage sees a reveal in progress.
		showMessageTimer = timer;
		showMessageTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// The timer has this one task, so cancelling it ends its thread.
				timer.cancel();
				// TimerTask runs on the timer's own thread. handleTimerFinish touches views, so it
				// is posted to the main looper.
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						handleTimerFinish();
					}
				});
			}
		}, ChatListView.SHOW_MESSAGE_DURATION_MS);
	}
	
	private void handleTimerFinish()
	{
		showMessageTimer = null;
		tryShowNewMessage();
	}
	
	/**
	 * Compares URLs with equals, so an image item with a null URL throws here. The first match
	 * wins.
	 */
	private ImageChatItem getImageMessageItemForImageID(ImageID imageID)
	{
		ImageChatItem targetImageMessageItem = null;
		
		for (ChatItem chatItem : chatItems)
		{
			if (chatItem instanceof ImageChatItem)
			{
				ImageChatItem imageMessageItem = (ImageChatItem)chatItem;
				String imageURL = imageMessageItem.getImageURL();
				
				if (imageURL.equals(imageID.getUrl()))
				{
					targetImageMessageItem = imageMessageItem;
					break;
				}
			}
		}
		
		return targetImageMessageItem;
	}
}
