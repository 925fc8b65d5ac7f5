package com.drarilio.tockl_bartender.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class GsonUtils {

    private GsonUtils() {
    }

    /**
     * Reads a JSON array whose elements are of the given class.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> elementClass) {
        return GsonHolder.getGson().fromJson(json, TypeToken.getParameterized(List.class, elementClass).getType());
    }
}
