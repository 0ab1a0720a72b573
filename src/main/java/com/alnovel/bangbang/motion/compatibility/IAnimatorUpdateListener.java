/*
 * Callback that receives the animator itself on each update of the animated value.
 */
package com.alnovel.bangbang.motion.compatibility;

public interface IAnimatorUpdateListener {

	public void onAnimationUpdate(IValueAnimator animator);

}
