/*
 * Adapts the platform ValueAnimator to IValueAnimator, with a linear interpolator so the animated
 * value moves in proportion to elapsed time.
 */
package com.alnovel.bangbang.motion.compatibility;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.LinearInterpolator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HoneycombValueAnimator extends ValueAnimator implements IValueAnimator {

	public HoneycombValueAnimator() {
		super();
		setInterpolator(new LinearInterpolator());
	}

	@Override
	public void addUpdateListener(final IAnimatorUpdateListener animatorUpdateListener) {
		addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Hands listeners this adapter rather than the platform animator, so they only see
				// IValueAnimator.
				animatorUpdateListener.onAnimationUpdate(HoneycombValueAnimator.this);
			}

		});
	}

	@Override
	public void setDurationCompat(long duration) {
		setDuration(duration);
	}

	@Override
	public void setFloatValues(float start, float end) {
		// This is the two-argument form the interface needs, because ValueAnimator only declares a
		// varargs setFloatValues.
		super.setFloatValues(start, end);
	}
}
