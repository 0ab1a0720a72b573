/*
 * Turns the animator's position, from 0 closed to 1 open, into opposite horizontal margins on the
 * sidepane and the translating view, so both slide by the same distance. Subclasses supply
 * onMotionEvent.
 */
package com.alnovel.bangbang.sidepane;

import android.view.View;
import android.view.ViewGroup;

import com.alnovel.bangbang.motion.MotionAnimator;
import com.alnovel.bangbang.motion.MotionAnimatorListener;
import com.alnovel.bangbang.util.DimensionsUtility;

/**
 * A motion animator listener, that takes care of moving the sidepane and the
 * animated view in reverse directions.
 */
public abstract class SidepaneAnimationListener implements MotionAnimatorListener
{

	private SidepaneView sidepaneView;
	private View translatingView;
	private boolean rightSided;

	public SidepaneAnimationListener(SidepaneView sidepaneView, View translatingView, boolean rightSided)
	{
		this.sidepaneView = sidepaneView;
		this.translatingView = translatingView;
		this.rightSided = rightSided;
	}

	@Override
	public void onMotionUpdate(MotionAnimator motionAnimator)
	{
		float visibilityFraction = motionAnimator.getPosition();
		int mult = sideMultiplier();
		// Any position above zero shows the sidepane; exactly 0 takes it out of layout with GONE.
		sidepaneView.setVisibility(visibilityFraction > 0 ? View.VISIBLE : View.GONE);

		// The product is truncated before the side sign is applied. For a left sidepane 700 px
		// wide at position 0.25, the sidepane gets right margin 525 and left -525, and the
		// translating view right -175 and left 175; a right sidepane gets the opposite signs.
		int sidepaneMargin = (int) ((1.0f - visibilityFraction) * sidepaneView.getMainLayoutWidth()) * mult;
		DimensionsUtility.changeRightMargin(sidepaneView, sidepaneMargin);
		DimensionsUtility.changeLeftMargin(sidepaneView, -sidepaneMargin);

		int translatingViewMargin = (int) (-visibilityFraction * sidepaneView.getMainLayoutWidth()) * mult;
		DimensionsUtility.changeRightMargin(translatingView, translatingViewMargin);
		DimensionsUtility.changeLeftMargin(translatingView, -translatingViewMargin);

		// postInvalidate on the parent requests a redraw and can be called from outside the UI
		// thread.
		postInvalidate();
	}

	private int sideMultiplier()
	{
		return rightSided ? -1 : 1;
	}

	private void postInvalidate()
	{
		((ViewGroup) sidepaneView.getParent()).postInvalidate();
	}

}
