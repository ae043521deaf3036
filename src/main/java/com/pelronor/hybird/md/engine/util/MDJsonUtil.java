package com.pelronor.hybird.md.engine.util;

import com.google.gson.Gson;

public class MDJsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Empty JSON gives the class's initial values.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(MDTextUtil.isEmpty(json) ? "{}" : json, classOfT);
    }
}
