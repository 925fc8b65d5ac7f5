package com.drarilio.tockl_bartender.util;

import android.app.Activity;
import android.view.View;

/**
 * findViewById typed to the caller's variable.
 */
public final class Views {

    private Views() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
