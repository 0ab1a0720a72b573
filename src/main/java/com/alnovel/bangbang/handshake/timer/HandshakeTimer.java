/*
 * Counts down a duration by driving a MotionAnimator with a scripted motion instead of a clock.
 * Each animator update is forwarded to the HandshakeTimerListener as the current position plus
 * that position divided by the total. Only the finish marker event is forwarded as onTimerFinish.
 * start stores the total, resets the animator and then starts the motion; stop halts the animator.
 */
package com.alnovel.bangbang.handshake.timer;

import com.alnovel.bangbang.motion.MotionAnimator;
import com.alnovel.bangbang.motion.MotionAnimatorListener;
import com.alnovel.bangbang.motion.blueprint.MotionBlueprintBuilder;
import com.alnovel.bangbang.motion.blueprint.SimpleMotionBlueprint;

public class HandshakeTimer
{
    private static final String EVENT_TIMER_FINISH = "EVENT_TIMER_FINISH";

    private MotionAnimator timerPseudoAnimator = new MotionAnimator();
    private HandshakeTimerListener listener;
    /**
     * Stays 0 until start is called, so the fraction passed to the listener only means something
     * after start.
     */
    private float totalTime = 0.0f;
    
    public HandshakeTimer()
    {
        setUpAnimatorCallbacks();
    }

    public void setListener(HandshakeTimerListener timerListener)
    {
        listener = timerListener;
    }
    
    public void start(float totalTime)
    {
        this.totalTime = totalTime;
        // The animator is reset with the full duration before the motion starts, and totalTime is
        // stored first because the update callback divides by it.
        timerPseudoAnimator.reset(totalTime);
        timerPseudoAnimator.start(createTimerPseudomotion(totalTime));
    }

    public void stop()
    {
        timerPseudoAnimator.stop();
    }

    private void setUpAnimatorCallbacks()
    {
        timerPseudoAnimator.setListener(new MotionAnimatorListener()
        {
            @Override
            public void onMotionUpdate(MotionAnimator motionAnimator)
            {
                // The listener may be unset, so updates are dropped rather than dispatched to
                // null.
                if (listener != null) {
                    // The second argument is position over total; with totalTime 10, a position of
                    // 2.5 is reported as fraction 0.25.
                    listener.onTimerUpdate(
                            motionAnimator.getPosition(), motionAnimator.getPosition() / totalTime);
                }
            }
            
            @Override
            public void onMotionEvent(String event)
            {
                // Other events the animator raises are ignored; only the marker set in
                // createTimerPseudomotion reaches the listener.
                if (listener != null && event.equals(EVENT_TIMER_FINISH)) {
                    listener.onTimerFinish();
                }
            }
        });
    }

    /**
     * Builds the motion that stands in for a countdown: it aims the position at 0 within
     * totalTime, then attaches EVENT_TIMER_FINISH so the finish callback can be told apart from
     * other events.
     */
    private static SimpleMotionBlueprint createTimerPseudomotion(float totalTime)
    {
        return new MotionBlueprintBuilder("TIMER_PSEUDOMOTION")
                .resetVelocity(-1.0f).reachPositionInTimespan(0.0f, totalTime).doNothing(0.0f)
                .setMotionEvent(EVENT_TIMER_FINISH).build();
    }
}
