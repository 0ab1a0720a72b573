/*
 * Slides a side-pane button horizontally by turning each animator update into a new left margin,
 * then asks the parent to redraw so the moved button appears.
 */
package com.alnovel.bangbang.roulette.animation;

import android.view.View;
import android.view.ViewGroup;

import com.alnovel.bangbang.motion.MotionAnimator;
import com.alnovel.bangbang.motion.MotionAnimatorListener;
import com.alnovel.bangbang.util.DimensionsUtility;

public class SidepaneButtonAnimationListener implements MotionAnimatorListener {

    private View sidepaneButton;

    public SidepaneButtonAnimationListener(View sidepaneButton) {
        this.sidepaneButton = sidepaneButton;
    }
    
    @Override
    public void onMotionUpdate(MotionAnimator motionAnimator) {
        int width = sidepaneButton.getWidth();
        int rightPadding = sidepaneButton.getPaddingRight();
        // Position 0 leaves only the right padding on screen and position 1 moves it out by half
        // the width less padding; for width 100 and padding 10, 0 gives -90 and 1 gives 40 + 10 -
        // 100 = -50.
        int newMargin = (int) (motionAnimator.getPosition() * (width/2 - rightPadding)) + rightPadding - width;
        DimensionsUtility.changeLeftMargin(sidepaneButton, newMargin);
        postInvalidate();
    }
    
    @Override
    public void onMotionEvent(String eventName) {
    }
    
    private void postInvalidate() {
        ((ViewGroup) sidepaneButton.getParent()).postInvalidate();
    }
    
}
