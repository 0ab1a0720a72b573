/*
 * Common animator contract, so callers can drive HoneycombValueAnimator or LegacyValueAnimator
 * alike through start, listeners, range and duration.
 */
package com.alnovel.bangbang.motion.compatibility;

public interface IValueAnimator {

	public void start();

	public void cancel();

	public void addUpdateListener(IAnimatorUpdateListener animatorUpdateListener);

	public void setFloatValues(float start, float end);

	public void setDurationCompat(long duration);

	public Object getAnimatedValue();

}
