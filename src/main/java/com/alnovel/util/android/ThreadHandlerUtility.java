/*
 * Runs a Runnable either at once on the calling thread or by posting it to an Android Handler's
 * queue; the handler is only used when posting.
 */
package com.alnovel.util.android;

import android.os.Handler;

public class ThreadHandlerUtility
{
    private ThreadHandlerUtility()
    {

    }

    public static void launchRunnable(Handler handlerToUse, boolean postToHandler, Runnable runnableToLaunch)
    {
        if (postToHandler)
        {
            handlerToUse.post(runnableToLaunch);
        }
        else
        {
            runnableToLaunch.run();
        }
    }
}
