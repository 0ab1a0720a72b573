/*
 * Holds the sidepane's main layout and touch-catching view and drives both through one
 * MotionAnimator whose position runs from 0, closed, to 1, open. initialize must be called once
 * the children exist, since it finds them, fixes the main layout to 250 dp, wires the touch
 * listener and creates the animator the other methods use. Dragging sets the position directly, a
 * release picks slide in or out by speed and then by position, and the animator's closed event is
 * passed on to the subclass's SidepaneUIListener.
 */
package com.alnovel.bangbang.sidepane;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.motion.BangBangMotions;
import com.alnovel.bangbang.motion.MotionAnimator;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.util.math.MathTools;

/**
 * A sidepane view, that animates its main part across the screen in a reverse
 * direction to the animated view.
 */
public abstract class SidepaneView extends LinearLayout
{

	private static final float POSITION_THRESHOLD = 0.5f;
	private static final int MAIN_LAYOUT_WIDTH_DP = 250;
	/**
	 * In main-layout widths per unit of the tracker's velocity; releases faster than this in
	 * either direction decide the outcome regardless of position.
	 */
	private static final float SWIPE_VELOCITY_THRESHOLD = 1.5f;

	private MotionAnimator mainAnimator;
	private View mainLayout;
	private SidepaneTouchHandlingView touchHandlingView;

	@TargetApi(11)
	public SidepaneView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SidepaneView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SidepaneView(Context context)
	{
		super(context);
	}

	/**
	 * Initializes the sidepane with the view that is the contents of the
	 * window/screen, which will be animated.
	 * 
	 * @param translatingView
	 */
	public void initialize(View translatingView)
	{
		setUp(translatingView);
	}

	public int getMainLayoutWidth()
	{
		// Converted on every call rather than cached.
		return DimensionsUtility.convertDpToPx(MAIN_LAYOUT_WIDTH_DP);
	}

	public void resetAnimation()
	{
		// Jumps to position 0, the closed position, without running a motion.
		mainAnimator.reset(0.0f);
	}

	/**
	 * Starts the slide in animation.
	 */
	public void startSlideInAnimation()
	{
		mainAnimator.start(BangBangMotions.sidepaneSlideInMotion());
		adjustSidepaneControlsStatus(false);
	}

	/**
	 * Starts the slide out animation.
	 */
	public void startSlideOutAnimation()
	{
		mainAnimator.start(BangBangMotions.sidepaneSlideOutMotion());
		adjustSidepaneControlsStatus(false);
	}

	protected void setUp(View translatingView)
	{
		mainLayout = findViewById(R.id.sidepane_mainLayout);
		touchHandlingView = (SidepaneTouchHandlingView) findViewById(R.id.sidepane_touchHandlingView);

		DimensionsUtility.changeLayoutWidth(mainLayout, getMainLayoutWidth());

		setUpListeners();
		setUpSidepaneAnimator(translatingView);
	}

	private void setUpListeners()
	{
		touchHandlingView.setTouchHandlingListener(new SidepaneTouchHandlingView.Listener()
		{

			@Override
			public void onTouchStarted()
			{
				adjustSidepaneControlsStatus(false);
			}

			@Override
			public void onTouchTracked(float diffX)
			{
				// The sign is flipped for a right sidepane so positive values always mean opening.
				handleTouchTracked((isRightSided() ? -1 : 1) * diffX);
			}

			@Override
			public void onTouchFinished(float velocityX)
			{
				handleTouchFinished((isRightSided() ? -1 : 1) * velocityX);
			}

			@Override
			public void onTouchHandlingViewClicked()
			{
				// A tap on the touch view starts the slide-out, closing the sidepane.
				mainAnimator.start(BangBangMotions.sidepaneSlideOutMotion());
			}
		});
	}

	private void setUpSidepaneAnimator(View translatingView)
	{
		mainAnimator = new MotionAnimator();
		mainAnimator.setListener(new SidepaneAnimationListener(this, translatingView, isRightSided())
		{

			@Override
			public void onMotionEvent(String eventName)
			{
				// Any other event name is ignored.
				if (eventName.equals("EVENT_SIDEPANE_CLOSED"))
				{
					handleSidepaneClosed();
				}
				else if (eventName.equals("EVENT_SIDEPANE_OPENED"))
				{
					adjustSidepaneControlsStatus(true);
				}
			}
		});
	}

	private void handleTouchTracked(float diffX)
	{
		// A drag of diffX pixels moves the position by diffX over the main width, clipped to [0,
		// 1]: with a 700 px width at 0.5, a 140 px drag gives 0.7.
		float newPosition = MathTools.clip(mainAnimator.getPosition() + diffX / getMainLayoutWidth(), 0.0f, 1.0f);
		mainAnimator.reset(newPosition);
	}

	private void handleTouchFinished(float velocityX)
	{
		float relVelocity = velocityX / getMainLayoutWidth();
		// With width 700, a velocity of 1400 gives 2.0 and slides in, -1400 slides out, and 700
		// gives 1.0, leaving the choice to position: below 0.5 slides out, 0.5 or above slides in.
		if (relVelocity > SWIPE_VELOCITY_THRESHOLD)
		{
			mainAnimator.start(BangBangMotions.sidepaneSlideInMotion());
		}
		else if (relVelocity < -SWIPE_VELOCITY_THRESHOLD)
		{
			mainAnimator.start(BangBangMotions.sidepaneSlideOutMotion());
		}
		else if (mainAnimator.getPosition() < POSITION_THRESHOLD)
		{
			mainAnimator.start(BangBangMotions.sidepaneSlideOutMotion());
		}
		else
		{
			mainAnimator.start(BangBangMotions.sidepaneSlideInMotion());
		}
	}

	private void handleSidepaneClosed()
	{
		listener().onSidepaneClosed();
	}

	protected abstract SidepaneUIListener listener();

	protected abstract boolean isRightSided();

	protected abstract void adjustSidepaneControlsStatus(boolean opened);

}
