/*
 * Stand-in for the crash reporter's Crashlytics. Nothing is reported anywhere: crash() throws the
 * test exception that a real crash report would be made from.
 */
package com.crashlytics.android;

public class Crashlytics {
    private static final Crashlytics mInstance = new Crashlytics();

    public static Crashlytics getInstance() {
        return mInstance;
    }

    public void crash() {
        throw new RuntimeException("Test crash from Crashlytics.crash()");
    }
}
