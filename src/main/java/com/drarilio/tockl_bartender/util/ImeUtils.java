/*
 * Both methods fetch the InputMethodManager from the view's context; showIme asks for the keyboard
 * with SHOW_IMPLICIT, and hideIme closes it for the window the view belongs to, using that
 * window's token.
 */
package com.drarilio.tockl_bartender.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class ImeUtils {

    private ImeUtils() {
    }

    public static void showIme(View view) {
        getManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideIme(View view) {
        getManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
