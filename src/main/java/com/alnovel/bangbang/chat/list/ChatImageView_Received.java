/*
 * A chat image view that keeps every drawing step of ChatImageView_Sent and changes only the
 * nine-patch cloud, returning the received-message cloud from getMaskImageResource when the view
 * is sized.
 */
package com.alnovel.bangbang.chat.list;

import android.content.Context;
import android.util.AttributeSet;

import com.alnovel.bangbang.R;

public class ChatImageView_Received extends ChatImageView_Sent
{
	public ChatImageView_Received(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public ChatImageView_Received(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public ChatImageView_Received(Context context) 
	{
		super(context);
	}

	@Override
	protected int getMaskImageResource()
	{
		return R.drawable.chat_cloud_received;
	}
}
