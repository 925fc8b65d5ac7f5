/*
 * isEmpty is true for a null string as well as a zero-length one.
 */
package com.drarilio.tockl_bartender.util;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
