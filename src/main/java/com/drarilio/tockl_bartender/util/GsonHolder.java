package com.drarilio.tockl_bartender.util;

import com.google.gson.Gson;

/**
 * The one Gson instance the app shares.
 */
public final class GsonHolder {

    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
