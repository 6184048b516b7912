package com.norretia.androidbase.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON helpers over Gson and org.json, the members of com.norretia.lcsa.evaluatetool.util.GsonUtil
 * that this library's callers use, with the same results.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }

    /** Untyped map: nested objects become maps and numbers become Double. */
    public static Map<?, ?> jsonToMap(String json) {
        Type type = new TypeToken<Map<?, ?>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /** The JSON object in the text, or null when the text is not a JSON object. */
    public static JsonObject jsonToObject(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The org.json object in the text, or null when the text is not a JSON object. */
    public static JSONObject json2JSONObject(String json) {
        try {
            return (JSONObject) new JSONTokener(json).nextValue();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The value under key as text; "" when missing, null, or not a plain value. */
    public static String getString(JsonObject object, String key) {
        try {
            if (object != null && key != null && !key.isEmpty() && object.has(key)) {
                JsonElement element = object.get(key);
                if (element != null && !element.isJsonNull()) {
                    return element.getAsString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
