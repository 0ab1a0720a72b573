/*
 * Tells whether a MotionAnimator is currently playing a blueprint.
 */
package com.alnovel.bangbang.motion;

public enum MotionAnimatorState {
    STOPPED,
    RUNNING
}
