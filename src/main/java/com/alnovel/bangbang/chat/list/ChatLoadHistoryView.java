/*
 * A row that switches between a load-history button and an animated spinner; each switch shows one
 * of the two and hides the other. Both child views are found after inflation.
 */
package com.alnovel.bangbang.chat.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnovel.bangbang.R;

public class ChatLoadHistoryView extends RelativeLayout 
{
	private Button loadHistoryButton;
	private ImageView spinnerView;
	
	public ChatLoadHistoryView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public ChatLoadHistoryView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public ChatLoadHistoryView(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		setUp();
	}
	
	public void switchToButtonMode()
	{
		loadHistoryButton.setVisibility(View.VISIBLE);
		spinnerView.setVisibility(View.GONE);
	}
	
	public void switchToSpinnerMode()
	{
		loadHistoryButton.setVisibility(View.GONE);
		spinnerView.setVisibility(View.VISIBLE);
		((AnimationDrawable)spinnerView.getDrawable()).start();
	}
	
	/**
	 * Routes clicks to the button instead of the whole row, so tapping the spinner does nothing.
	 * setUp must have run first.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		loadHistoryButton.setOnClickListener(listener);
	}
	
	private void setUp()
	{
		loadHistoryButton = (Button)findViewById(R.id.chat_item_loadhistory_button);
		spinnerView = (ImageView)findViewById(R.id.chat_item_loadhistory_spinner);
	}
}
