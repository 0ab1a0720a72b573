/*
 * Plays a MotionBlueprint against a single position, velocity and acceleration state, one slice at
 * a time. start pulls a slice built from the current state, applies its overrides and forwards its
 * event. A timed slice then runs on a platform value animator, while an untimed slice is consumed
 * at once. On each animator tick, updateMotion integrates the state with UAMDynamics. When the
 * tick value reaches the slice duration, the position snaps to the slice target and the next slice
 * is pulled. When the blueprint runs out, the animator stops and notifies its listener.
 */
package com.alnovel.bangbang.motion;

import android.os.Build;

import com.alnovel.bangbang.motion.compatibility.HoneycombValueAnimator;
import com.alnovel.bangbang.motion.compatibility.IAnimatorUpdateListener;
import com.alnovel.bangbang.motion.compatibility.IValueAnimator;
import com.alnovel.bangbang.motion.compatibility.LegacyValueAnimator;

public class MotionAnimator {
    private MotionAnimatorState state;
    private MotionAnimatorListener listener;
    private MotionBlueprint currentMotion;
    private IValueAnimator motionSliceAnimator;
    private float position;
    private float velocity;
    private float acceleration;
    /**
     * The slice fields are null whenever no timed slice is running, and stop clears all three.
     */
    private Float currentSliceTime;
    private Float targetSliceTime;
    private Float targetSlicePosition;

    public MotionAnimator(float initialPosition,
                          float initialVelocity) {
        // reset zeroes velocity, so the initial velocity has to be assigned after it. The listener
        // is still null at this point, so reset's notification reaches no one.
        reset(initialPosition);
        this.velocity = initialVelocity;
    }

    public MotionAnimator(float initialPosition) {
        this(initialPosition, 0);
    }

    public MotionAnimator() {
        this(0);
    }

    public void setListener(MotionAnimatorListener listener) {
        this.listener = listener;
    }

    public void start(MotionBlueprint motion) {
        // Cancels any running slice but keeps position, velocity and acceleration, so the new
        // blueprint starts from the current state.
        stop();

        currentMotion = motion;
        state = MotionAnimatorState.RUNNING;

        processNextMotionSlice();
    }

    /**
     * Does not notify the listener, and leaves position, velocity and acceleration unchanged.
     */
    public void stop() {
        currentMotion = null;
        state = MotionAnimatorState.STOPPED;

        if(motionSliceAnimator != null) {
            motionSliceAnimator.cancel();
            motionSliceAnimator = null;
        }

        currentSliceTime = null;
        targetSliceTime = null;
        targetSlicePosition = null;
    }

    public void forceUpdate() {
        notifyListenerOnMotionUpdate();
    }

    public void reset(float targetPosition) {
        resetSilently(targetPosition);

        notifyListenerOnMotionUpdate();
    }

    public void resetSilently(float targetPosition) {
        stop();

        this.position = targetPosition;
        this.velocity = 0;
        this.acceleration = 0;
    }

    /**
     * The pending slice target is shifted too, so the snap at the end of the slice keeps the
     * offset. For example, position 3 with target 5 and an offset of 2 becomes position 5 with
     * target 7.
     */
    public void applyPositionOffset(float positionOffset) {
        position += positionOffset;

        if(targetSlicePosition != null) {
            targetSlicePosition += positionOffset;
        }
    }

    public MotionAnimatorState getState() {
        return state;
    }

    /**
     * Returns null while stopped, because stop clears currentMotion.
     */
    public String getCurrentMotionId() {
        String rtn = null;

        if (currentMotion != null) {
            rtn = currentMotion.getMotionId();
        }

        return rtn;
    }

    public float getPosition() { return position; }

    public float getVelocity() { return velocity; }

    public float getAcceleration() { return acceleration; }

    private void processNextMotionSlice() {
        if (currentMotion != null && currentMotion.hasNextMotionSlice()) {
            MotionSlice nextSlice = currentMotion.nextMotionSlice(position, velocity, acceleration);
            // Overrides are applied before the event is dispatched and before the slice is timed,
            // so the animation starts from the overridden values.
            applyMotionSliceOverrides(nextSlice);

            String event = currentMotion.currentEvent();
            if (event != null && listener != null) {
                listener.onMotionEvent(event);
            }

            if (nextSlice.getDuration() != null) {
                initializeSliceAnimation(nextSlice);
                motionSliceAnimator.start();
            } else {
                // Untimed slices are consumed recursively within the same call. The blueprint
                // therefore has to reach a timed slice or report no next slice for this call to
                // return.
                notifyListenerOnMotionUpdate();

                processNextMotionSlice();
            }
        } else {
            // stop runs before the final notification, so the listener sees STOPPED and a null
            // motion id.
            stop();
            notifyListenerOnMotionUpdate();
        }
    }

    private void initializeSliceAnimation(MotionSlice nextSlice) {
        // Resetting to 0 makes the first tick's time delta count from the start of the slice.
        currentSliceTime = 0.0f;
        targetSliceTime = nextSlice.getDuration();
        targetSlicePosition = nextSlice.getTargetPosition();

        motionSliceAnimator = createSliceAnimator(targetSliceTime);
    }

    private IValueAnimator createSliceAnimator(float duration) {
        IValueAnimator rtn = createAnimatorInstance();

        // The animated value is elapsed slice time in seconds, and the duration in milliseconds is
        // 1000 times it, truncated. For example, 0.35 gives 350 ms.
        rtn.setFloatValues(0, duration);
        rtn.setDurationCompat((long) (1000 * duration));

        rtn.addUpdateListener(new IAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(IValueAnimator animation) {
                // Ignores ticks from any animator that is no longer the current one, such as after
                // stop has cleared the field or start has replaced it.
                if (motionSliceAnimator == animation) {
                    updateMotion((Float) motionSliceAnimator.getAnimatedValue());
                }
            }
        });

        return rtn;
    }

    /**
     * Protected, so a subclass can supply a different IValueAnimator. It uses
     * HoneycombValueAnimator on Honeycomb or later SDK levels and LegacyValueAnimator below them.
     */
    protected IValueAnimator createAnimatorInstance() {
        IValueAnimator rtn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rtn = new HoneycombValueAnimator();
        } else {
            rtn = new LegacyValueAnimator();
        }
        return rtn;
    }

    private void applyMotionSliceOverrides(MotionSlice nextSlice) {
        // A null override keeps the current value, and the three overrides do not depend on each
        // other.
        Float accelerationOverride = nextSlice.getAccelerationOverride();
        if (accelerationOverride != null) {
            acceleration = accelerationOverride;
        }

        Float positionOverride = nextSlice.getPositionOverride();
        if (positionOverride != null) {
            position = positionOverride;
        }

        Float velocityOverride = nextSlice.getVelocityOverride();
        if (velocityOverride != null) {
            velocity = velocityOverride;
        }
    }

    private void updateMotion(float newCurrentSliceTime) {
        float timeDelta = newCurrentSliceTime - currentSliceTime;
        currentSliceTime = newCurrentSliceTime;

        // The position delta uses the velocity from before this tick, so velocity has to be
        // updated only after it is computed. For example, v=2, a=4 and dt=0.5 give dv=2 and
        // dp=(2+1)*0.5=1.5, after which v becomes 4.
        float velocityDelta = UAMDynamics.computeVelocityDelta(acceleration, timeDelta);
        float positionDelta = UAMDynamics.computePositionDelta(velocity, velocityDelta, timeDelta);

        velocity += velocityDelta;
        position += positionDelta;

        // This is an exact Float comparison, so the slice ends only on the tick whose value equals
        // the animator's end value, targetSliceTime. That boundary tick calls onMotionUpdate only
        // if the next slice is untimed or the blueprint has run out.
        boolean sliceFinished = currentSliceTime.equals(targetSliceTime);
        if (sliceFinished) {
            tryAdjustPositionToTargetPosition();

            processNextMotionSlice();
        } else {
            notifyListenerOnMotionUpdate();
        }
    }

    private void tryAdjustPositionToTargetPosition() {
        // Snapping replaces the integrated position with the exact target. When the slice has no
        // target, the integrated position is kept.
        if(targetSlicePosition != null) {
            position = targetSlicePosition;
        }
    }

    private void notifyListenerOnMotionUpdate() {
        if (listener != null) {
            listener.onMotionUpdate(this);
        }
    }
}
