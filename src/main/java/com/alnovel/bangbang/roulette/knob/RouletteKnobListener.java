/*
 * Callbacks a roulette knob fires as the user drags it, releases it, completes it or it bounces.
 */
package com.alnovel.bangbang.roulette.knob;

import com.alnovel.bangbang.roulette.RouletteKnobCompletionType;

public interface RouletteKnobListener {

    void onKnobTouchStarted();
    void onKnobTouchFinished();
    void onKnobProgressChanged(float fraction);
    void onKnobCompletion(RouletteKnobCompletionType completionType);
    void onKnobBounceHit();

    /**
     * No-op default, so a caller can always call the listener without a null check.
     */
    RouletteKnobListener NULL_LISTENER = new RouletteKnobListener() {

        @Override
        public void onKnobTouchStarted() {
        }

        @Override
        public void onKnobTouchFinished() {
        }

        @Override
        public void onKnobProgressChanged(float fraction) {
        }

        @Override
        public void onKnobCompletion(RouletteKnobCompletionType completionType) {
        }

        @Override
        public void onKnobBounceHit() {
        }

    };

}
