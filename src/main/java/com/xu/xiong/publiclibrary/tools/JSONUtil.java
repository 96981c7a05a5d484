/*
 * A lazily created, synchronized singleton that wraps one Gson instance and maps JSON text to a
 * bean or to a list of beans.
 */
package com.xu.xiong.publiclibrary.tools;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil {
    private static JSONUtil instance;
    private final Gson gson = new Gson();

    public static synchronized JSONUtil getInstance() {
        if (instance == null) {
            instance = new JSONUtil();
        }
        return instance;
    }

    public <T> T JsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> List<T> JsonToBeanS(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // The text must be a top-level JSON array; getAsJsonArray throws on an object or a
        // primitive.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            // Each element is mapped with the class token, because a generic List type is erased
            // at runtime.
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
