/*
 * Lists the supported request methods, each flagged with whether it carries a request body.
 */
package com.alnovel.util;

public enum HTTPMethod
{
    GET(false), POST(true), DELETE(false);
    private boolean hasPayload;

    private HTTPMethod(boolean hasPayload)
    {
        this.hasPayload = hasPayload;
    }

    public boolean hasPayload()
    {
        return hasPayload;
    }
}
