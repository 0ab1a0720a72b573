/*
 * Logs tagged messages at five levels, sending them to android.util.Log when that class is usable
 * and to standard output otherwise. The static initializer makes that choice once, and
 * setupAndroidLogger looks up the ten matching Log methods by reflection into two maps keyed by
 * level. Each public v/d/i/w/e overload forwards to one of the two private log methods, which
 * switch on loggerType; errors from a reflective call are rethrown wrapped in RuntimeException.
 */
package com.alnovel.util.android;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ULog {

    private enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /**
     * Resolved once at class load and used only to look up the Android log methods.
     */
    private static Class<?> loggerClass;
    /**
     * Maps each level to the Log method taking tag and message; filled only when the Android
     * logger is set up.
     */
    private static HashMap<LogLevel, Method> logMethods;
    private static HashMap<LogLevel, Method> logWithThrowableMethods;

    private static enum LoggerType {
        ANDROID_LOGGER, SYSTEM_OUT
    }

    /**
     * Set only by the static initializer and setupAndroidLogger; every log call switches on it.
     */
    private static LoggerType loggerType;

    static {
        try {
            // Invoking isLoggable, not just loading the class, means a class that loads but fails
            // when called also leads to the standard-output fallback.
            loggerClass = Class.forName("android.util.Log");
            Method method = loggerClass.getMethod("isLoggable", String.class,
                    int.class);
            method.invoke(null, "TAG", 4);
            setupAndroidLogger();
        } catch (Exception e) {
            // Prints why the Android logger was not used before falling back.
            System.out.println(e);
            loggerType = LoggerType.SYSTEM_OUT;
        }
    }

    public static void v(String tag, String msg) {
        log(LogLevel.VERBOSE, tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        log(LogLevel.VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(LogLevel.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(LogLevel.INFO, tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(LogLevel.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(LogLevel.WARN, tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(LogLevel.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(LogLevel.ERROR, tag, msg, tr);
    }

    private static void setupAndroidLogger() {
        try {
            // Set before the lookups: if one fails, the RuntimeException thrown below reaches the
            // static initializer's catch, which resets the type to SYSTEM_OUT.
            loggerType = LoggerType.ANDROID_LOGGER;
            logMethods = new HashMap<LogLevel, Method>();
            logMethods.put(LogLevel.VERBOSE, loggerClass.getMethod("v", String.class,
                    String.class));
            logMethods.put(LogLevel.DEBUG, loggerClass.getMethod("d", String.class,
                    String.class));
            logMethods.put(LogLevel.INFO, loggerClass.getMethod("i", String.class, String.class));
            logMethods.put(LogLevel.WARN, loggerClass.getMethod("w", String.class, String.class));
            logMethods.put(LogLevel.ERROR, loggerClass.getMethod("e", String.class,
                    String.class));

            logWithThrowableMethods = new HashMap<LogLevel, Method>();
            logWithThrowableMethods.put(LogLevel.VERBOSE, loggerClass
                    .getMethod("v", String.class, String.class, Throwable.class));
            logWithThrowableMethods.put(LogLevel.DEBUG,
                    loggerClass.getMethod("d", String.class, String.class, Throwable.class));
            logWithThrowableMethods.put(LogLevel.INFO,
                    loggerClass.getMethod("i", String.class, String.class, Throwable.class));
            logWithThrowableMethods.put(LogLevel.WARN,
                    loggerClass.getMethod("w", String.class, String.class, Throwable.class));
            logWithThrowableMethods.put(LogLevel.ERROR,
                    loggerClass.getMethod("e", String.class, String.class, Throwable.class));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static void log(LogLevel logLevel, String tag, String msg) {
        switch (loggerType) {
            case ANDROID_LOGGER:
                try {
                    Method method = logMethods.get(logLevel);
                    method.invoke(null, tag, msg);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                break;
            case SYSTEM_OUT:
                // For example, WARN with tag "Net" and message "timeout" prints "WARN/Net:
                // timeout".
                System.out.println(logLevel + "/" + tag + ": " + msg);
                break;
        }
    }

    private static void log(LogLevel logLevel, String tag, String msg, Throwable throwable) {
        switch (loggerType) {
            case ANDROID_LOGGER:
                try {
                    Method method = logWithThrowableMethods.get(logLevel);
                    method.invoke(null, tag, msg, throwable);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                break;
            case SYSTEM_OUT:
                System.out.println(logLevel + "/" + tag + ": " + msg);
                // The stack trace goes to standard error after the message line; a null throwable
                // here throws NullPointerException.
                throwable.printStackTrace();
                break;
            default:
                break;
        }
    }
}
