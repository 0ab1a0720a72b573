/*
 * A text chat row that shows the message text and then overlays emoji images at the item's emoji
 * placements.
 */
package com.alnovel.bangbang.chat.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chat.emoji.EmojiImageSpan;
import com.alnovel.bangbang.chat.item.TextChatItem;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.emoji.EmojiPlacement;
import com.alnovel.bangbang.emoji.EmojiRegistry;

import java.util.ArrayList;

public class TextChatItemView extends ChatItemView 
{
	private TextView messageTextView;

	public TextChatItemView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public TextChatItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public TextChatItemView(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		setUp();
	}
	
	public void updateTextWithTextMessageItem(TextChatItem chatMessageItem)
	{
		// The text is set first because insertEmojiSpans works on the TextView, not on a string.
		messageTextView.setText(chatMessageItem.getMessageContent());
		
		EmojiRegistry emojiRegistry = Beans.getEmojiRegistry(getContext());
		
		// The drawable identifiers line up with the placements: entry i belongs to placement i.
		// Both loops therefore rely on getEmojiPlacements giving the same order each time.
		ArrayList<Integer> spanIdentifiers = new ArrayList<Integer>();
		for (EmojiPlacement placement : chatMessageItem.getEmojiPlacements())
		{
			spanIdentifiers.add(emojiRegistry.getDrawableIdentifierForEmoji(placement.getEmoji()));
		}
		
		EmojiImageSpan.insertEmojiSpans(messageTextView, chatMessageItem.getEmojiPlacements(), spanIdentifiers);
	}
	
	private void setUp()
	{
		messageTextView = (TextView)findViewById(R.id.chat_item_textView);
	}
}
