/*
 * An image chat row that sizes its image and a shutter overlay to the item's image dimensions,
 * capped at a fraction of the screen width. When asked to, it fades the shutter away to reveal the
 * image. ChatListModel decides whether to fade, and it fades each image only once.
 */
package com.alnovel.bangbang.chat.list;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chat.item.ImageChatItem;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.util.math.Vector2Di;

public class ImageChatItemView extends ChatItemView 
{
	/**
	 * The length of the shutter fade, in milliseconds.
	 */
	private static final int FADEOUT_DURATION = 1000;
	
	public static final float MAX_IMAGE_WIDTH_FRACTION = 0.6f;
	
	private ImageView imageView;
	private ImageView shutterView;

	public ImageChatItemView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public ImageChatItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public ImageChatItemView(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		setUp();
	}
	
	public void updateImageWithImageMessageItem(ImageChatItem chatMessageItem, BitmapDrawable image, boolean animateImageFadeout)
	{
		Vector2Di imageViewBounds = computeImageViewBounds(chatMessageItem);
		// The shutter gets exactly the image's size so that it covers the image completely.
		DimensionsUtility.changeLayoutDimensions(imageView, imageViewBounds.getX(), imageViewBounds.getY());
		DimensionsUtility.changeLayoutDimensions(shutterView, imageViewBounds.getX(), imageViewBounds.getY());
		
		imageView.setImageDrawable(image);
		
		if (animateImageFadeout)
		{
			shutterView.setVisibility(View.VISIBLE);
			shutterView.startAnimation(createFadeOutAnimation());
		}
		else
		{
			// With no fade, the shutter is hidden and any running fade is dropped, so a reused row
			// shows the image at once.
			shutterView.setVisibility(View.GONE);
			shutterView.clearAnimation();
		}
	}
	
	private void setUp()
	{
		imageView = (ImageView)findViewById(R.id.chat_item_imageView);
		shutterView = (ImageView)findViewById(R.id.chat_item_shutterView);
	}

	private Vector2Di computeImageViewBounds(ImageChatItem imageChatItem)
	{
		int maxImageWidth = (int)(DimensionsUtility.getScreenWidth(getContext()) * MAX_IMAGE_WIDTH_FRACTION);
		// The scale never exceeds 1, so images are only ever shrunk. On a 1000 px wide screen the
		// cap is 600: a 1200x800 image scales by 0.5 to 600x400, and a 400x300 image stays
		// 400x300.
		float scaleFactor = Math.min(1.0f, (float)maxImageWidth / (float)imageChatItem.getImageDimensions().getX());
		
		return new Vector2Di((int)(imageChatItem.getImageDimensions().getX() * scaleFactor), (int)(imageChatItem.getImageDimensions().getY() * scaleFactor));
	}
	
	private Animation createFadeOutAnimation()
	{
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
		fadeOut.setDuration(FADEOUT_DURATION);
		// fillAfter keeps the shutter at zero alpha after the fade ends, even though it stays
		// VISIBLE.
		fadeOut.setFillAfter(true);
		
		return fadeOut;
	}
}
