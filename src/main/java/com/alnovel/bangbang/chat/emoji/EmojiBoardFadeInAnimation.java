/*
 * Fades the given view from transparent to opaque over 300 ms with an accelerating curve, setting
 * its alpha to the interpolated time on each frame.
 */
package com.alnovel.bangbang.chat.emoji;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class EmojiBoardFadeInAnimation extends Animation {

    private static final int FADE_IN_DURATION = 300;

    private View emojiView;

    public EmojiBoardFadeInAnimation(View emojiKeyboardView) {
        this.emojiView = emojiKeyboardView;

        setDuration(FADE_IN_DURATION);
        setInterpolator(new AccelerateInterpolator());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // View.setAlpha exists only from Honeycomb (API 11), so on older devices the animation
        // runs without changing the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            emojiView.setAlpha(interpolatedTime);
        }
    }

}
