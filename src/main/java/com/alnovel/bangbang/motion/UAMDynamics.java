/*
 * Provides static formulas for motion under constant acceleration. MotionAnimator integrates each
 * tick with computeVelocityDelta followed by computePositionDelta. Several time and acceleration
 * solvers check that the requested change is possible, throwing IllegalArgumentException when it
 * is not and returning 0 when nothing has to change. computeAcceleration_sut,
 * computeInitialVelocity and computeFinalVelocity divide by time without a check, so their callers
 * must pass a nonzero time.
 */
package com.alnovel.bangbang.motion;

/**
 * Utility for performing accelerated motion computations.
 */
public class UAMDynamics {
    private UAMDynamics() {
    }

    public static float computePositionDelta(float initialVelocity,
                                             float velocityDelta,
                                             float time) {
        // Multiplies the average of the start and end velocities by time, which is exact for
        // constant acceleration. For example, v=2, dv=2 and t=0.5 give 1.5.
        return (initialVelocity + velocityDelta / 2) * time;
    }

    public static float computeVelocityDelta(float acceleration, float time) {
        return acceleration * time;
    }

    /**
     * Returns |final - initial| / absAcceleration. For example, going from 2 to 8 with an
     * acceleration of 3 takes 2.
     */
    public static float computeTimeToReachVelocity_uva(float initialVelocity, float finalVelocity, float absAcceleration) {
        float rtn = 0.0f;

        float velocityDelta = finalVelocity - initialVelocity;

        if (absAcceleration < 0) {
            throw new IllegalArgumentException("absAcceleration cannot be negative.");
        }

        if (absAcceleration == 0 && velocityDelta != 0) {
            throw new IllegalArgumentException("absAcceleration cannot be zero for nonzero velocity delta.");
        }

        // Skips the division when both values are zero, so the 0/0 case returns 0.
        if (absAcceleration != 0 || velocityDelta != 0) {
            rtn = Math.abs(velocityDelta) / absAcceleration;
        }

        return rtn;
    }

    /**
     * Uses the average velocity: time = 2 * displacement / (initial + final). For example,
     * velocities 2 and 4 over a displacement of 6 take 2.
     */
    public static float computeTimeToReachVelocity_uvs(float initialVelocity, float finalVelocity, float displacement) {
        float rtn = 0.0f;

        float velSum = initialVelocity + finalVelocity;
        if (velSum == 0 && displacement != 0) {
            throw new IllegalArgumentException("Initial and final velocity sum cannot be zero");
        }

        if (velSum != 0 || displacement != 0) {
            // A velocity sum pointing opposite to the displacement would give a negative time. A
            // zero displacement with a nonzero sum passes this check and yields 0.
            if (Math.signum(velSum) == -1 * Math.signum(displacement)) {
                throw new IllegalArgumentException("Displacement must be reachable with given velocities.");
            }

            rtn = 2.0f * displacement / velSum;
        }

        return rtn;
    }

    /**
     * Returns displacement / velocity, with 0/0 treated as 0. A negative quotient such as 10 / -2
     * means the target is never reached, so it throws.
     */
    public static float computeTimeToReachDisplacement_su(float displacement, float velocity) {
        if (velocity == 0 && displacement != 0) {
            throw new IllegalArgumentException("Velocity cannot be zero for nonzero displacement.");
        }

        float rtn;
        if (velocity == 0 && displacement == 0) {
            rtn = 0;
        } else {
            rtn = displacement / velocity;
            if (rtn < 0) {
                throw new IllegalArgumentException("Displacement must be reachable with given velocity.");
            }
        }

        return rtn;
    }

    public static float computeTimeToReachDisplacement_sua(float displacement, float initialVelocity, float acceleration) {
        float rtn;

        if (acceleration == 0) {
            rtn = computeTimeToReachDisplacement_su(displacement, initialVelocity);
        } else {
            // Solves displacement = v*t + a*t^2/2 with the quadratic formula, and a negative
            // discriminant means the displacement is never reached. For example, displacement 4
            // with v=0 and a=2 gives roots 2 and -2, so it returns 2.
            float discriminant = initialVelocity * initialVelocity + 2 * acceleration * displacement;

            if (discriminant < 0) {
                throw new IllegalArgumentException("Displacement must be reachable with given velocity.");
            }

            float discriminantSqt = (float) Math.sqrt(discriminant);

            float sln1 = (-initialVelocity + discriminantSqt) / acceleration;
            float sln2 = (-initialVelocity - discriminantSqt) / acceleration;

            if (sln1 < 0 && sln2 < 0) {
                throw new IllegalArgumentException("Displacement must be reachable with given velocity.");
            }

            // Picks the smallest non-negative root, which is the first arrival. For example,
            // displacement 3 with v=4 and a=-2 gives roots 1 and 3, so it returns 1.
            if (sln1 >= 0 && (sln2 < 0 || sln1 < sln2)) {
                rtn = sln1;
            } else {
                rtn = sln2;
            }
        }

        return rtn;
    }

    public static float computeAccelerationToReachVelocity_uvt(float initialVelocity, float finalVelocity, float time) {
        float rtn = 0.0f;

        float velocityDiff = finalVelocity - initialVelocity;

        // A time of zero is accepted only when the two velocities are equal, in which case the
        // result is 0.
        if (time > 0) {
            rtn = velocityDiff / time;
        } else if (time < 0) {
            throw new IllegalArgumentException("Time must not be negative.");
        } else if (velocityDiff != 0) {
            throw new IllegalArgumentException("Time must not be zero if there is nonzero velocity difference.");
        }

        return rtn;
    }

    public static float computeAcceleration_sut(float displacement, float initialVelocity, float time) {
        // Rearranges displacement = v*t + a*t^2/2. For example, displacement 4 with v=0 over t=2
        // gives 2.
        return 2 * (displacement - initialVelocity * time) / (time * time);
    }

    public static float computeInitialVelocity(float displacement, float time, float finalVelocity) {
        // Rearranges displacement = (initial + final) / 2 * time. For example, displacement 6 over
        // time 2 with a final velocity of 4 gives 2.
        return 2 * displacement / time - finalVelocity;
    }

    public static float computeFinalVelocity(float displacement, float time, float initialVelocity) {
        return 2 * displacement / time - initialVelocity;
    }

    public static float computeFinalPosition_puat(float position, float initialVelocity, float acceleration, float time) {
        // Uses the same two helpers as MotionAnimator's tick, so the result equals a single tick
        // of length time. For example, p=1, v=2, a=4 and t=0.5 give 2.5.
        float velocityDelta = computeVelocityDelta(acceleration, time);
        float positionDelta = computePositionDelta(initialVelocity, velocityDelta, time);

        return position + positionDelta;
    }
}
