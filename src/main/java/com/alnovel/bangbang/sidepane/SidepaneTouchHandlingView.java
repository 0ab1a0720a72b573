/*
 * Feeds its touch events into an x-axis-locked ClassifyingTouchTracker and turns the tracker's
 * callbacks into four Listener calls carrying only x components. A touch with no tracked movement
 * between start and end is reported as a click, one with movement ends with its x velocity, and a
 * cancel ends with zero velocity.
 */
package com.alnovel.bangbang.sidepane;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnovel.bangbang.touch.TouchTrackingListener;
import com.alnovel.bangbang.touch.classifying.ClassifyingTouchTracker;
import com.alnovel.bangbang.touch.classifying.TouchAxisLock;

/**
 * A view purely for handling touches when the sidepane is pulled open. It does
 * not show anything, it only tracks user's touches.
 */
public class SidepaneTouchHandlingView extends View implements TouchTrackingListener
{

	private ClassifyingTouchTracker touchTracker;
	private Listener listener;
	/**
	 * Cleared on each touch start and set by any tracked movement; decides click versus drag at
	 * touch end.
	 */
	private boolean touchTracked;

	public SidepaneTouchHandlingView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setUp();
	}

	public SidepaneTouchHandlingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setUp();
	}

	public SidepaneTouchHandlingView(Context context)
	{
		super(context);
		setUp();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		touchTracker.consumeTouchEvent(event);
		// Returning true keeps the view receiving the rest of each gesture after the down event.
		return true;
	}

	public void setTouchHandlingListener(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onTouchStarted(PointF position)
	{
		touchTracked = false;
		// The listener is called without a null check, so setTouchHandlingListener must run before
		// the first touch.
		listener.onTouchStarted();
	}

	@Override
	public void onTouchTracked(PointF position, PointF difference)
	{
		touchTracked = true;
		listener.onTouchTracked(difference.x);
	}

	@Override
	public void onTouchEnded(PointF position, PointF velocity)
	{
		if (!touchTracked)
		{
			listener.onTouchHandlingViewClicked();
		}
		else
		{
			listener.onTouchFinished(velocity.x);
		}
	}

	@Override
	public void onTouchCancelled(PointF position)
	{
		// Zero velocity leaves SidepaneView to settle by position alone.
		listener.onTouchFinished(0.0f);
	}

	private void setUp()
	{
		setClickable(true);
		touchTracker = new ClassifyingTouchTracker(getContext(), true);
		touchTracker.setXAxisListener(this);
		// Only an x-axis listener is registered, and the tracker is locked to that axis.
		touchTracker.reset(false, TouchAxisLock.X_AXIS);
	}

	public static interface Listener
	{

		public void onTouchHandlingViewClicked();

		public void onTouchStarted();

		public void onTouchTracked(float diffX);

		public void onTouchFinished(float velocityX);

	}

}
