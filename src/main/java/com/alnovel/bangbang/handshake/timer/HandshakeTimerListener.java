/*
 * Receives a HandshakeTimer's current value with its fraction of the total time, and a call when
 * the timer finishes.
 */
package com.alnovel.bangbang.handshake.timer;

public interface HandshakeTimerListener
{
    public void onTimerUpdate(float timerValue, float timerValueFraction);
    public void onTimerFinish();
}
