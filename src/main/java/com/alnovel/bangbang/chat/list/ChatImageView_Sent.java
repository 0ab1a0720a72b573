/*
 * Draws a bitmap image shaped by a chat cloud. Each size change loads a nine-patch cloud and
 * stretches it over the whole view. onDraw then draws that cloud with DST_OUT and paints the
 * bitmap behind it with DST_OVER, scaled to fill the view. Subclasses pick the cloud by overriding
 * getMaskImageResource. Drawables that are not BitmapDrawables, and draws made before the first
 * size change, use plain ImageView drawing instead.
 */
package com.alnovel.bangbang.chat.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alnovel.bangbang.R;

public class ChatImageView_Sent extends ImageView
{
	private static final int OPAQUE_COLOR = -1;
	
	/**
	 * DST_OUT keeps the pixels already on the canvas only where the cloud is transparent, so
	 * drawing the cloud with it cuts the cloud's opaque area away.
	 */
	private static final PorterDuffXfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT); 
	
	private static final Paint maskPaint;
	private static final Paint drawablePaint;
	
	private NinePatchDrawable backgroundDrawable;
	private Rect rectSrc;
	private Rect rectOuterDst;
	
	static
	{
		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT)); 
		maskPaint.setColor(OPAQUE_COLOR);
		
		drawablePaint = new Paint();
		drawablePaint.setAntiAlias(true);
		// DST_OVER paints the source underneath what is already on the canvas, so the bitmap shows
		// only where earlier drawing left the canvas transparent.
		drawablePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER)); 
	}

	public ChatImageView_Sent(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public ChatImageView_Sent(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public ChatImageView_Sent(Context context) 
	{
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The source rectangle starts empty; onDraw sets its right and bottom from the current
		// bitmap on every draw, because the drawable can change after the view is sized.
		rectSrc = new Rect(0, 0, 0, 0);
		rectOuterDst = new Rect(0, 0, getWidth(), getHeight());
		
		// The cloud is rebuilt on each size change so its bounds always match the view.
		// getMaskImageResource is virtual, so a subclass's cloud is used here.
		backgroundDrawable = createBackgroundDrawable(getResources(), getMaskImageResource(), rectOuterDst);
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		// rectSrc is null until the first onSizeChanged, so this check also guards against drawing
		// before the cloud exists.
		if (getDrawable() != null && getDrawable() instanceof BitmapDrawable && rectSrc != null)
		{
			BitmapDrawable bitmapDrawable = (BitmapDrawable)getDrawable();
			rectSrc.right = bitmapDrawable.getBitmap().getWidth();
			// The destination is the whole view and the aspect ratio is not kept: a 400x300 bitmap
			// in a 200x100 view is shrunk to half width and a third of its height.
			rectSrc.bottom = bitmapDrawable.getBitmap().getHeight();
			
			// The cloud must go first, because the DST_OVER bitmap only fills the areas the cloud
			// has cleared.
			backgroundDrawable.draw(canvas);
			canvas.drawBitmap(bitmapDrawable.getBitmap(), rectSrc, rectOuterDst, drawablePaint);
		}
		else
		{
			super.onDraw(canvas);
		}
	}
	
	protected int getMaskImageResource()
	{
		return R.drawable.chat_cloud_sent;
	}
	
	/**
	 * Casts the resource to a nine-patch, so a resource of any other drawable type throws
	 * ClassCastException. The DST_OUT mode is then set on the drawable's own paint.
	 */
	private static NinePatchDrawable createBackgroundDrawable(Resources resources, int maskImageResource, Rect rect)
	{
		NinePatchDrawable chatCloudNinePatch = (NinePatchDrawable)resources.getDrawable(maskImageResource);
		chatCloudNinePatch.setBounds(rect);
		
		Paint paint = chatCloudNinePatch.getPaint();
		paint.setAntiAlias(true);
		paint.setXfermode(XFERMODE);
		
		return chatCloudNinePatch;
	}
}
