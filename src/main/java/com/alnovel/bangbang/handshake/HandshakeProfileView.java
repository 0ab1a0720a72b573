/*
 * Profile view that draws the party's attractiveness and likeness ratings and animates them
 * unfolding from zero. A motion animator's position scales both ratings. Each animation step
 * reports the scaled values as ints to the listener and requests a redraw.
 */
package com.alnovel.bangbang.handshake;

import android.content.Context;
import android.util.AttributeSet;

import com.alnovel.bangbang.motion.BangBangMotions;
import com.alnovel.bangbang.motion.MotionAnimator;
import com.alnovel.bangbang.motion.MotionAnimatorListener;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.bangbang.view.BaseRatingsProfileView;

public class HandshakeProfileView extends BaseRatingsProfileView {

    /**
     * Width of the ratings stroke, 3 dp converted to pixels once when the class loads.
     */
    private static final int STROKE_WIDTH = DimensionsUtility.convertDpToPx(3f);

    private MotionAnimator ratingsAnimator;

    private Listener listener;

    public HandshakeProfileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HandshakeProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandshakeProfileView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUp();
    }

    @Override
    protected int getRatingsStrokeWidth() {
        return STROKE_WIDTH;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startRatingsAnimation() {
        // Resetting to 0 first means a repeat call replays the unfold from empty instead of
        // continuing from the last position.
        ratingsAnimator.reset(0f);
        ratingsAnimator.start(BangBangMotions.ratingsUnfoldMotion());
    }

    private void setUp() {
        // The animator is not created in the layout editor, so ratingsAnimator stays null there.
        if (!isInEditMode()) {
            setUpAnimator();
        }
    }

    private void setUpAnimator() {
        ratingsAnimator = new MotionAnimator(0f);
        ratingsAnimator.setListener(new MotionAnimatorListener() {
            @Override
            public void onMotionUpdate(MotionAnimator animator) {
                if (listener != null) {
                    // Values are truncated to int; for example, a rating of 85 at position 0.5
                    // reports 42.
                    listener.onRatingsUpdated((int) getAttractivenessValue(),
                            (int) getLikenessValue());
                }
                postInvalidate();
            }

            @Override
            public void onMotionEvent(String eventName) {
            }
        });
    }

    @Override
    protected float getAttractivenessValue() {
        // Scaled by the animator position, so a rating of 80 draws as 0 at position 0 and as 80 at
        // position 1; with no profile loaded the value is 0.
        return profile != null ? profile.getAttractivenessRating() * ratingsAnimator.getPosition() :
                0f;
    }

    @Override
    protected float getLikenessValue() {
        return profile != null ? profile.getLikenessRating() * ratingsAnimator.getPosition() : 0f;
    }

    public interface Listener {

        void onRatingsUpdated(int attractivenessRating, int likenessRating);
    }
}
