package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric crash-reporting SDK, which is not served: it takes the kits so that the
 * app's start-up call runs, and reports nothing anywhere.
 */
public class Fabric {

    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric();
    }
}
