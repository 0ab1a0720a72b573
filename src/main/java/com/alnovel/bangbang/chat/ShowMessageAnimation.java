/*
 * Slides a view open by driving its bottom margin from minus its measured height up to zero. The
 * constructor measures the view, sets the shared chat duration and an accelerating interpolator,
 * and applies the starting margin at once so the view is collapsed before the first frame. Each
 * frame resets the margin, requests layout and calls the onAnimationUpdate hook, which subclasses
 * can override.
 */
package com.alnovel.bangbang.chat;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.alnovel.bangbang.chat.list.ChatListView;
import com.alnovel.bangbang.util.DimensionsUtility;

public class ShowMessageAnimation extends Animation {
    private View view;
    private int baseHeight;

    public ShowMessageAnimation(View view) {
        this.view = view;
        this.baseHeight = computeViewMeasuredHeight(view);

        setDuration(ChatListView.SHOW_MESSAGE_DURATION_MS);
        setInterpolator(new AccelerateInterpolator());

        adjustBottomMargin(0.0f, 1);
    }

    @Override
    public boolean willChangeBounds() {
        // The margin change moves the view's bounds, so the animation reports that it changes
        // bounds.
        return true;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        adjustBottomMargin(interpolatedTime, 0);
        onAnimationUpdate();
    }

    protected void onAnimationUpdate() {
    }

    private void adjustBottomMargin(float interpolatedTime, int additionalOffset) {
        // With baseHeight 100, the constructor call gives -100 + 1 = -99, time 0.5 gives -50 and
        // time 1 gives 0, which is the fully open view.
        DimensionsUtility.changeBottomMargin(view, (int) (baseHeight * (interpolatedTime - 1.0f) + additionalOffset));
        view.requestLayout();
    }

    private int computeViewMeasuredHeight(View view) {
        // Both dimensions are measured in UNSPECIFIED mode, so the parent does not constrain the
        // height that sets the slide distance.
        view.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

}
