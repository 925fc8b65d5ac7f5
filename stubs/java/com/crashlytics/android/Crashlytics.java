package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of the crash-reporting service, which is not served: an empty
 * kit that Fabric.with accepts.
 */
public class Crashlytics {
}
