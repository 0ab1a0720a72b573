/*
 * Receives MotionAnimator state updates and the blueprint event strings.
 */
package com.alnovel.bangbang.motion;

public interface MotionAnimatorListener {
    void onMotionUpdate(MotionAnimator animator);

    void onMotionEvent(String event);
}
