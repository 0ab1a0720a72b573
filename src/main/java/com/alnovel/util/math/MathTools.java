package com.alnovel.util.math;

public class MathTools
{
    private MathTools()
    {

    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    public static float clip(float f, float min, float max)
    {
        if (f < min)
        {
            f = min;
        }
        else if (f > max)
        {
            f = max;
        }
        return f;
    }

    public static int clip(int i, int min, int max)
    {
        if (i < min)
        {
            i = min;
        }
        else if (i > max)
        {
            i = max;
        }
        return i;
    }

    public static float clipWithMin(float f, float min)
    {
        // Positive infinity comes back as Float.MAX_VALUE.
        return clip(f, min, Float.MAX_VALUE);
    }

    public static float clipWithMax(float f, float max)
    {
        // Uses -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float, not the
        // most negative.
        return clip(f, -Float.MAX_VALUE, max);
    }

    public static int clipWithMin(int i, int min)
    {
        return clip(i, min, Integer.MAX_VALUE);
    }

    public static int clipWithMax(int i, int max)
    {
        return clip(i, Integer.MIN_VALUE, max);
    }

    // clip an integer to within the set {0, ..., modulus - 1} in a loop-around
    // fashion
    // equivalently i + modulus*j, for all integers i,j will result the same
    // clipped value
    // returns value clipped so 0 <= value < modulus
    public static int moduloClip(int value, int modulus)
    {
        // protect against divide by zero errors
        if (modulus <= 0)
        {
            throw new IllegalArgumentException();
        }

        int ret;

        if (modulus == 1)
        {
            // this is a degenerate case, fix ret to 0 always
            ret = 0;
        }
        else
        {
            // Java's % keeps the dividend's sign, e.g. -7 % 5 == -2, and adding 5 gives 3; the
            // loop runs at most once.
            ret = value % modulus;
            // careful when mod is negative
            while (ret < 0)
            {
                ret += modulus;
            }
        }

        return ret;
    }

    // calculates the offset from referenceIndex to index given a circular buffer
    // of length boundary, wrapped once so that it lies within (-boundary/2, boundary/2].
    // I.e. circularOffset(255,0,256) == -1 && circularOffset(0,256,256) == 0
    public static int circularOffset(int index, int referenceIndex, int boundary)
    {
        // For boundary 256 the range is -127..128; for boundary 5 it is -2..2.
        int maxCircularOffset = boundary / 2;
        int minCircularOffset  = - (maxCircularOffset - ((boundary % 2 == 0) ? 1 : 0));
        int circularOffset = index - referenceIndex;
        // Only one wrap is applied, so both indices should lie in [0, boundary); e.g. (250, 2,
        // 256) gives 248 - 256 = -8.
        if (circularOffset > maxCircularOffset)
        {
            circularOffset -= boundary;
        }
        else if (circularOffset < minCircularOffset)
        {
            circularOffset += boundary;
        }
        return circularOffset;
    }
}
