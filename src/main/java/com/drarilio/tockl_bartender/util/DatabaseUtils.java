package com.drarilio.tockl_bartender.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    /**
     * Today's date as "dd.MM.yyyy", the form acts carry.
     */
    public static String getDate() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(new Date());
    }
}
