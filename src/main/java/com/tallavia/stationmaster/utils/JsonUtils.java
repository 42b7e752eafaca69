package com.tallavia.stationmaster.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Gson conversions used by the HTTP layer.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Parses json into clazz. Returns null when the text cannot be parsed into it.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The map as JSON text, for logging.
     */
    public static String mapToJson(Map map) {
        return gson.toJson(map);
    }
}
