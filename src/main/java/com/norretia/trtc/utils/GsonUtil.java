/*
 * Converts between Java objects and JSON text with two libraries. Gson handles beans, lists, maps
 * and JsonObject trees, and the org.json classes back the Map, Collection and array converters.
 * Several methods share one static Gson with default settings, while the date-aware and generic
 * helpers build their own instance on each call. The org.json converters recurse through wrap,
 * which decides for each value whether it becomes a nested JSONObject or JSONArray, passes through
 * unchanged, becomes a string or becomes null. The typed getters read one key from a JsonObject
 * and turn any exception into a default value instead of failing.
 */
package com.norretia.trtc.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Json解析库
 *
 */
public class GsonUtil {

    private  static String TAG = "GsonUtil";
    /**
     * Uses Gson defaults: null fields are left out when serializing, and numbers read without a
     * declared type come back as Double.
     */
    private static Gson gson = new Gson();

    /**
     * 转成json
     *
     * @param object
     * @return
     */
    public static String objectToJson(Object object) {

        String gsonString = null;
        if (gson != null) {
            // Gson writes a null argument as the text "null" instead of returning null.
            gsonString = gson.toJson(object);
        }

        return gsonString;
    }

    /**
     * 对象常见结果集转成byte格式
     *
     * @param object
     * @return
     */
    public static byte[] objectToBytes(Object object) {

        byte[] bytes = null;
        if (gson != null) {
            // The JSON text is encoded as UTF-8, so each non-ASCII character takes more than one
            // byte.
            bytes = gson.toJson(object).getBytes(StandardCharsets.UTF_8);
        }

        return bytes;
    }

    //转成json
    public static String objectToJson(Object object, Type type) {
        String gsonString = null;
        if (gson != null) {
            // The explicit type makes Gson serialize by the declared generic type, such as a list
            // of a bean class, and not only by the runtime class.
            gsonString = gson.toJson(object, type);
        }

        return gsonString;
    }

    /**
     * 转成json 时间类型序列化
     *
     * @param object
     * @return
     */
    public static String objectToJsonDateSerializer(Object object, final String dateformat) {

        String gsonString = null;

        // A new Gson is built on each call and shadows the shared field. Because the adapter is
        // registered for the hierarchy, subclasses of Date use it too. Each value gets its own
        // SimpleDateFormat, so with "yyyy-MM-dd" a date becomes year, month and day joined by
        // dashes.
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Date.class, new JsonSerializer<Date>() {// 指定序列化

            @Override
            public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
                SimpleDateFormat df = new SimpleDateFormat(dateformat);
                String str = df.format(date);
                return new JsonPrimitive(str);
            }
        }).setDateFormat(dateformat).create();

        if (gson != null) {
            gsonString = gson.toJson(object);
        }

        return gsonString;
    }


    /**
     * 转成 list
     *
     * @param gsonString
     * @return
     */
    public static List<?> jsonToList(String gsonString) {

        List<?> list = null;
        if (gson != null) {
            // 转成 list的时候 使用
            Type type = new TypeToken<List<?>>() {
            }.getType();
            // With no element type, Gson fills the list with its default shapes: JSON objects
            // become maps and numbers become Double, so "[1,2]" yields 1.0 and 2.0.
            list = gson.fromJson(gsonString, type);

        }
        return list;
    }

    /**
     * 转成 list
     *
     * @param gsonString
     * @param type
     * @return
     */
    public static List<?> jsonToList(String gsonString, Type type) {

        List<?> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString, type);

        }
        return list;
    }

    /**
     * 转成 list 中有对象的
     *
     * @param gsonString
     * @param cls
     * @return
     */
    public static <T> List<T> jsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            list = new ArrayList<T>();
            JsonParser parser = new JsonParser();
            // The text must be a JSON array: malformed text or any other top-level value throws to
            // the caller. Each element is then converted with the concrete class, which a plain
            // List type token loses through erasure.
            JsonArray array = parser.parse(gsonString).getAsJsonArray();
            for (JsonElement elem : array) {
                list.add(gson.fromJson(elem, cls));
            }
        }
        return list;
    }


    /**
     * 返回类型为json
     *
     * @param gsonString
     * @return
     */
    public static JsonArray jsonToJsonArray(String gsonString) {
        JsonArray list = null;

        try {
            if (gson != null) {
                JsonParser parser = new JsonParser();
                // Unlike jsonToList, this method prints any failure and returns null instead of
                // throwing.
                list = parser.parse(gsonString).getAsJsonArray();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        // The ArrayList-of-cls type is built at runtime, so elements come back as cls instead of
        // maps. Parsing uses a fresh default Gson.
        Type type = TypeToken.getParameterized(ArrayList.class, cls).getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * 转成map
     *
     * @param gsonString
     * @return
     */
    public static Map<?, ?> jsonToMap(String gsonString) {

        Map<?, ?> map = null;
        if (gson != null) {
            // 转成 map的时候 使用
            Type type = new TypeToken<Map<?, ?>>() {
            }.getType();

            // Values get Gson's default shapes: nested objects become maps and numbers become
            // Double, so {"a":1} maps "a" to 1.0.
            map = gson.fromJson(gsonString, type);
        }
        return map;
    }

    /**
     * 转成bean
     *
     * @param gsonString
     * @param cls
     * @return
     */
    public static <T> T jsonToObject(String gsonString, Class<T> cls) {

        T object = null;
        if (gson != null) {
            // Malformed text or mismatched fields throw to the caller; empty text gives null.
            object = gson.fromJson(gsonString, cls);
        }
        return object;
    }

    /**
     * 转成jsonobject
     *
     * @param gsonString
     * @return
     */
    public static JsonObject jsonToObject(String gsonString) {

        JsonObject object = null;

        try {
            JsonParser parser = new JsonParser();
            // Non-object JSON such as an array makes getAsJsonObject throw. That error and any
            // parse error are printed, and the method returns null.
            object = parser.parse(gsonString).getAsJsonObject();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * 转成bean
     *
     * @param gsonString
     * @return
     */
    public static <T> T jsonToGeneric(String gsonString, TypeToken<T> typeToken) {

        // Pass an anonymous subclass such as new TypeToken<List<Foo>>(){} so the generic argument
        // survives erasure and the elements come back as Foo.
        return new com.google.gson.Gson().fromJson(gsonString, typeToken.getType());
    }


    /**
     * json串转成 bean日期序列化
     *
     * @param gsonString
     * @return
     */
    public static <T> T jsonToBeanDateSerializer(final String gsonString, final Class<T> cls, final String pattern) {

        T t = null;

        // registerTypeAdapter matches Date itself but not its subclasses, unlike the hierarchy
        // adapter used for serializing above.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                String dateStr = json.getAsString();
                try {
                    // An unparseable date string is printed and leaves that field null instead of
                    // stopping the whole parse.
                    return format.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }).setDateFormat(pattern).create();

        if (gson != null) {

            t = gson.fromJson(gsonString, cls);

        }

        return t;
    }
    /**
     * 通过key取json
     *
     * @param str
     * @param key
     */
    public static Object getJsonValue(String str, String key) {
        Object rulsObj = null;
        // Only top-level keys are looked up. Null or empty input, an empty object or a missing key
        // all give null, and found values keep jsonToMap's default shapes.
        Map<?, ?> rulesMap = jsonToMap(str);
        if (null != rulesMap && rulesMap.size() > 0) {
            rulsObj = rulesMap.get(key);
        }
        return rulsObj;
    }


    /**
     * Map to JSONObject
     *
     * @param map
     * @return
     */
    public static JSONObject map2JSONObject(Map<?, ?> map) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys must be strings. A null key throws NullPointerException and any other key type
            // throws ClassCastException, and both escape when this method is called directly.
            String key = (String) entry.getKey();
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            try {
                // wrap converts values recursively. A value that wraps to null removes the key, so
                // it is absent from the result. A JSONException from put, for example for a NaN
                // double, is printed and that entry is skipped.
                jsonObject.put(key, wrap(entry.getValue()));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Collection to JSONArray
     *
     * @param collection
     * @return
     */
    public static JSONArray collection2JSONArray(Collection<?> collection) {
        JSONArray jsonArray = new JSONArray();
        // A null collection gives an empty array instead of null.
        if (collection != null) {
            for (Object object : collection) {
                jsonArray.put(wrap(object));
            }
        }
        return jsonArray;
    }

    /**
     * Object to JSONArray
     *
     * @param object
     * @return
     * @throws JSONException
     */
    public static JSONArray object2JSONArray(Object object) throws JSONException {
        Class<?> c = object.getClass();
        if (!c.isArray()) {
            throw new JSONException("Not a primitive data: " + c);
        }
        // Reflection through Array also handles primitive arrays: an int[] holding 1 and 2 becomes
        // [1,2], with each element boxed and passed through wrap.
        int length = Array.getLength(object);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < length; ++i) {
            jsonArray.put(wrap(Array.get(object, i)));
        }
        return jsonArray;
    }

    public static JSONObject json2JSONObject(String json) {
        JSONObject jsonObject = null;
        try {
            // The cast fails when the text holds an array or a primitive. That error and any
            // syntax error are printed, and the method returns null.
            jsonObject = (JSONObject)new JSONTokener(json).nextValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Object
     *
     * @param o
     * @return
     */
    private static Object wrap(Object o) {
        // The checks run in order: values that are already JSON pass through first, then
        // containers recurse, and only then are primitives and strings checked.
        if (o == null) {
            return null;
        }
        if (o instanceof JSONArray || o instanceof JSONObject) {
            return o;
        }
        try {
            if (o instanceof Collection) {
                return collection2JSONArray((Collection<?>) o);
            } else if (o.getClass().isArray()) {
                return object2JSONArray(o);
            }
            if (o instanceof Map) {
                return map2JSONObject((Map<?, ?>) o);
            }
            // Boxed primitives and strings go into org.json unchanged.
            if (o instanceof Boolean ||
                    o instanceof Byte ||
                    o instanceof Character ||
                    o instanceof Double ||
                    o instanceof Float ||
                    o instanceof Integer ||
                    o instanceof Long ||
                    o instanceof Short ||
                    o instanceof String) {
                return o;
            }
            // Other classes from java packages, such as BigDecimal, are stored as their toString
            // text.
            if (o.getClass().getPackage().getName().startsWith("java.")) {
                return o.toString();
            }
        } catch (Exception e) {
            // 无法转换时返回null
        }
        // Classes outside java packages, such as app beans, end up here as null. So does any
        // exception from the nested converters, for example a Map with a non-String key.
        return null;
    }

    public static String getString(JsonObject jsonObject, String key) {
        // Returns an empty string instead of null when the object, the key or the entry is
        // missing, or when conversion throws.
        String result = "";
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                JsonElement jsonElement = jsonObject.get(key);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    result = jsonElement.getAsString();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static Boolean getBoolean(JsonObject jsonObject, String key, boolean defaultValue) {
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                JsonElement jsonElement = jsonObject.get(key);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    // A JSON string "true" also reads as true, because Gson parses string
                    // primitives. Any conversion failure returns the caller's default.
                    return jsonElement.getAsBoolean();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static Byte getByte(JsonObject jsonObject, String key) {
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                JsonElement jsonElement = jsonObject.get(key);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    // Any conversion failure is printed and returns null, like the other getters
                    // that take no default.
                    return jsonElement.getAsByte();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static Character getCharacter(JsonObject jsonObject, String key) {
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                JsonElement jsonElement = jsonObject.get(key);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    // Returns the first character of the element's string form, so "abc" yields
                    // 'a'.
                    return jsonElement.getAsCharacter();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static Integer getInteger(JsonObject jsonObject, String key) {
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                JsonElement jsonElement = jsonObject.get(key);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    // A numeric string such as "12" also reads as 12. Non-numeric text throws, the
                    // exception is caught, and null is returned.
                    return jsonElement.getAsInt();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static Double getDouble(JsonObject jsonObject, String key, Double defaultValue) {
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                JsonElement jsonElement = jsonObject.get(key);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    // Like getBoolean, a missing key or failed conversion returns the caller's
                    // default, which may itself be null.
                    return jsonElement.getAsDouble();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static Float getFloat(JsonObject jsonObject, String key) {
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                JsonElement jsonElement = jsonObject.get(key);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    return jsonElement.getAsFloat();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static Long getLong(JsonObject jsonObject, String key) {
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                JsonElement jsonElement = jsonObject.get(key);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    return jsonElement.getAsLong();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static Short getShort(JsonObject jsonObject, String key) {
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                JsonElement jsonElement = jsonObject.get(key);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    return jsonElement.getAsShort();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject getJsonObject(JsonArray jsonArray, int index) {
        try {
            // The size check does not limit index. An index past the end throws and is caught,
            // returning null, and so does an element that is not an object.
            if (EmptyUtils.isNotEmpty(jsonArray) && jsonArray.size() > 0) {
                JsonElement jsonElement = jsonArray.get(index);
                if (EmptyUtils.isNotEmpty(jsonElement)) {
                    return jsonElement.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject getJsonObject(JsonObject jsonObject, String key) {
        try {
            if (EmptyUtils.isNotEmpty(jsonObject) && !TextUtils.isEmpty(key) && jsonObject.has(key)) {
                // getAsJsonObject casts the member, so a string or array under the key throws
                // ClassCastException, which is caught and gives null.
                return jsonObject.getAsJsonObject(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject objectToJsonObject(Object object) {
        try {
            if (EmptyUtils.isNotEmpty(object) && EmptyUtils.isNotEmpty(gson)) {
                // An object that serializes to a primitive or an array, such as a String, makes
                // getAsJsonObject throw, and the result is null.
                return gson.toJsonTree(object).getAsJsonObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
