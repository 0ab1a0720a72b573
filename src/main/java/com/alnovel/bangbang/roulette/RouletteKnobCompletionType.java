/*
 * The two ways a knob pull can complete; only FULL triggers the bubbles animation.
 */
package com.alnovel.bangbang.roulette;

public enum RouletteKnobCompletionType {
    FULL,
    SEMI
}
