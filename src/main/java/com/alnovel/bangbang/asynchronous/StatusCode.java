/*
 * Names the HTTP status codes the app checks, with 0 standing for a network failure.
 */
package com.alnovel.bangbang.asynchronous;

public class StatusCode {

    public static final int NETWORK_ERROR = 0;

    public static final int OK = 200;
    public static final int NO_CONTENT = 204;
    public static final int GENERIC_ERROR = 400;
    public static final int AUTHORIZATION_ERROR = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int GONE = 410;

    private StatusCode() {
    }

    /**
     * Integer division keeps the hundreds digit: 204/100 is 2, so true; 0 and 404 give 0 and 4, so
     * false.
     */
    public static boolean isSuccess(int statusCode) {
        return statusCode / 100 == 2;
    }

}
