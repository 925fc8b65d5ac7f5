/*
 * Static helpers that write debug messages under the tag Logger. logWithToast also shows the
 * message as a short toast.
 */
package com.drarilio.tockl_bartender.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class Logger {

    private Logger() {
    }

    public static void log(Context context, CharSequence message) {
        Log.d("Logger", message.toString());
    }

    public static void log(String message) {
        Log.d("Logger", message);
    }

    public static void logWithToast(Context context, String message) {
        Log.d("Logger", message);
        // Toast.show needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
