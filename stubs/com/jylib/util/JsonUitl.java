// Stand-in for com.jylib.util.JsonUitl of the app maker's own (unpublished) library:
// JSON to beans, handed on to Gson.
package com.jylib.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUitl {

    private static final Gson gson = new Gson();

    /**
     * JSON 对象 → bean；不是这个 bean 的 JSON 时为 null
     */
    public static <T> T stringToObject(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * JSON 数组 → bean 列表
     */
    public static <T> List<T> stringToList(String json, Class<T> cls) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
