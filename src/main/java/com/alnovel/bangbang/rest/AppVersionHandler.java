/*
 * Declares how the current version code is read and how an operation rejected for an expired app
 * version is reported.
 */
package com.alnovel.bangbang.rest;

import com.alnovel.bangbang.asynchronous.AsyncOperation;

public interface AppVersionHandler {
    public Integer getCurrentVersionCode();
    public void onExpiredAppVersionError(AsyncOperation expiredOperation);
}
