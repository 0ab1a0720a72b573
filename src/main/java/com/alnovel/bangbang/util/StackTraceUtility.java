/*
 * Finds the stack frame of the code that called getStackTraceElement, or a frame further up, by
 * locating this class in the current thread's stack.
 */
package com.alnovel.bangbang.util;

public class StackTraceUtility {

    /**
     * Use levelsUp 0 for the caller, 1 to climb one level up the stack trace, etc..
     */
    public static StackTraceElement getStackTraceElement(final int levelsUp) {
        StackTraceElement returnItem = null;

        try {
            final StackTraceElement[] fullStack = Thread.getAllStackTraces().get(Thread.currentThread());
            int thisCallIndex = 0;

            // The loop keeps the highest index whose class is this one, so the next frame is the
            // caller; for example, this class at index 3 with levelsUp 1 gives index 5.
            for (int index = 0; index < fullStack.length; index++) {
                if (fullStack[index].getClassName().equals(StackTraceUtility.class.getName())) {
                    thisCallIndex = index;
                }
            }


            final int callersIndex = thisCallIndex + 1;

            returnItem = fullStack[callersIndex + levelsUp];
        } catch (final Throwable t) {
        }

        return returnItem;
    }

}
