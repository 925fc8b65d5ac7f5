/*
 * The result type is inferred from the assignment, so no cast is written; a mismatched type fails
 * with ClassCastException where the value lands.
 */
package com.drarilio.tockl_bartender.util;

import android.app.Activity;
import android.view.View;

/**
 * findViewById typed to the caller's variable.
 */
public final class Views {

    private Views() {
    }

    public static <T extends View> T findById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T findById(View view, int id) {
        return view.findViewById(id);
    }
}
