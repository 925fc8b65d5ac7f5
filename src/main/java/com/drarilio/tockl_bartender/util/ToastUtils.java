/*
 * Static shortcuts that show a long or short toast from either a string or a string resource id.
 * Each one does nothing when the context is null, so no null check is needed at the call site.
 */
package com.drarilio.tockl_bartender.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public final class ToastUtils {

    public static void ToastLong(Context context, String text) {

        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void ToastLong(Context context, int stringId) {

        if (context != null) {
            // The id must name an existing string resource; otherwise getString throws
            // Resources.NotFoundException.
            Resources res = context.getResources();
            Toast.makeText(context, res.getString(stringId), Toast.LENGTH_LONG).show();
        }

    }

    public static void ToastShort(Context context, int stringId) {

        if (context != null) {
            Resources res = context.getResources();
            Toast.makeText(context, res.getString(stringId), Toast.LENGTH_SHORT).show();
        }

    }

    public static void ToastShort(Context context, String text) {

        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }

    }

}
