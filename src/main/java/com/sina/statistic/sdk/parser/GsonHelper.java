package com.sina.statistic.sdk.parser;

import com.google.gson.Gson;

/**
 * Gson解析工具
 */
public class GsonHelper {

    private static final Gson GSON = new Gson();

    /**
     * JSON text that does not fit classOfT throws com.google.gson.JsonSyntaxException.
     */
    public static <T> T parse(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
