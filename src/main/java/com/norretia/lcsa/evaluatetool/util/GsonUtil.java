/*
 * Static helpers that convert between Java objects, JSON strings, Gson's JsonObject/JsonArray
 * trees and Android's org.json types. Most conversions use one shared static Gson, which the two
 * date methods replace with their own date-aware instance, so later calls through that field
 * follow the last date pattern set. jsonToArrayList and jsonToGeneric build their own Gson and are
 * unaffected. The tree getters share one shape: guard the object and key, read one element,
 * convert it, and turn any exception into a default.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.text.TextUtils;
import android.util.Log;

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
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GsonUtil {
    private static String TAG = "GsonUtil";
    /**
     * Not final: objectToJsonDateSerializer and jsonToBeanDateSerializer reassign it.
     */
    private static Gson gson = new Gson();



    /**
     * 将object 对象转成json字符串
     *
     * @param object
     * @return
     */
    public static String objectToJson(Object object) {
        String gsonString = null;
        if (gson != null) {
            // Gson writes a null object as the text "null", not as a Java null.
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 将object 对象转成json字节数组
     *
     * @param object
     * @return
     */
    public static byte[] objectToBytes(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        if (gsonString == null) {
            return null;
        }
        // UTF-8, so each ASCII character takes one byte and a Chinese character takes three.
        return gsonString.getBytes(StandardCharsets.UTF_8);
    }



    /**
     * 将object对象转成json字符串
     *
     * @param object
     * @return
     */
    public static String objectToJson(Object object, Type type) {
        String gsonString = null;
        if (gson != null) {
            // Passing the declared type matters for generic objects, whose element type is erased
            // at runtime.
            gsonString = gson.toJson(object, type);
        }
        return gsonString;
    }

    /**
     * 将包含有时间的object对象转成json字符串
     *
     * @param object
     * @return
     */
    public static String objectToJsonDateSerializer(Object object, final String dateformat) {
        String gsonString = null;
        Gson dateGson = new GsonBuilder()
                .registerTypeHierarchyAdapter(Date.class, new JsonSerializer<Date>() {
                    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                        SimpleDateFormat format = new SimpleDateFormat(dateformat);
                        return new JsonPrimitive(format.format(src));
                    }
                }).setDateFormat(dateformat).create();
        // From here on, every method that uses the shared gson gets this date instance.
        gson = dateGson;
        if (dateGson != null) {
            gsonString = dateGson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 将json字符串转成list对象
     *
     * @param
     * @return
     */
    public static List<?> jsonToList(String json) {
        List<?> objList = null;
        if (gson != null) {
            // With the wildcard type Gson builds lists of maps, strings, booleans and Doubles, so
            // "[1,{\"a\":2}]" yields [1.0, {a=2.0}].
            Type type = new TypeToken<List<?>>() {
            }.getType();
            objList = gson.fromJson(json, type);
        }
        return objList;
    }

    /**
     * 将json字符串转成list对象
     *
     * @param
     * @return
     */
    public static List<?> jsonToList(String json, Type type) {
        List<?> objList = null;
        if (gson != null) {
            // type must describe a List, for example new TypeToken<List<Item>>(){}.getType(), or
            // the returned value will not be a List.
            objList = gson.fromJson(json, type);
        }
        return objList;
    }


    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            list = new ArrayList<T>();
            // Parses to a tree first, then deserializes each element with cls. Malformed JSON or a
            // non-array top level throws to the caller rather than returning null.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                list.add(gson.fromJson(elem, cls));
            }
        }
        return list;
    }

    /**
     * 将json字符串转成JsonArray
     *
     * @param json
     * @return
     */
    public static JsonArray jsonToJsonArray(String json) {
        JsonArray array = null;
        try {
            if (gson != null) {
                // Unlike jsonToList(String, Class), a parse error or non-array input is printed
                // and null is returned.
                array = new JsonParser().parse(json).getAsJsonArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 将json字符串转成arraylist对象
     *
     * @param
     * @return
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        // T is erased at runtime, so the element class is passed in.
        Gson gson = new Gson();
        // A fresh Gson is used, so a date pattern set on the shared instance does not apply here.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    /**
     * 将json字符串转成list map对象
     *
     * @param
     * @return
     */
    public static Map<?, ?> jsonToMap(String json) {
        Map<?, ?> objMap = null;
        if (gson != null) {
            // As with jsonToList, nested objects become maps and every number becomes a Double, so
            // {"n":5} maps n to 5.0.
            Type type = new TypeToken<Map<?, ?>>() {
            }.getType();
            objMap = gson.fromJson(json, type);
        }
        return objMap;
    }

    /**
     * 将json字符串转成实体对象
     *
     * @param
     * @param cls
     * @return
     */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        T t = null;
        if (gson != null) {
            // Parse errors propagate as Gson exceptions; an empty string gives null.
            t = gson.fromJson(json, cls);
        }
        return t;
    }

    /**
     * json字符串转成object
     *
     * @param json
     * @return
     */
    public static JsonObject jsonToObject(String json) {
        JsonObject jsonObject = null;
        try {
            // Returns null when parsing fails or the top level is not an object.
            jsonObject = new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 将json字符串转成泛型对象（例如List<T>）
     *
     * @param
     * @return
     */
    public static <T> T jsonToGeneric(String json, TypeToken<T> type) {
        Gson mGson = new Gson();
        // The TypeToken carries full generic information, so new TypeToken<List<Item>>(){} yields
        // Item elements.
        return mGson.fromJson(json, type.getType());
    }

    /**
     * 将json字符串转成包含有时间的实体对象
     *
     * @param
     * @param cls
     * @return
     */
    public static <T> T jsonToBeanDateSerializer(String json, Class<T> cls, final String pattern) {
        T bean = null;
        // registerTypeAdapter matches Date exactly, not its subclasses. A value that does not fit
        // the pattern becomes a null field after its stack trace is printed.
        Gson dateGson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                String dateStr = json.getAsString();
                try {
                    return format.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).setDateFormat(pattern).create();
        // Replaces the shared gson, as objectToJsonDateSerializer does.
        gson = dateGson;
        if (dateGson != null) {
            bean = dateGson.fromJson(json, cls);
        }
        return bean;
    }

    /**
     * 根据key获取json中的value值
     *
     * @param json
     * @param key
     * @return
     */
    public static Object getJsonValue(String json, String key) {
        Map<?, ?> params = jsonToMap(json);
        // Only top-level keys are looked up, and values carry jsonToMap's typing; a missing key,
        // an empty object or a null map all give null.
        return params == null ? null : params.size() > 0 ? params.get(key) : null;
    }


    /**
     * @descr  Map → JSONObject
     * @param   map
     * @return JSONObject
     */
    public static JSONObject map2JSONObject(final Map<?, ?> map) {
        JSONObject result = new JSONObject();
        // Each key is cast to String when read. A non-String key throws ClassCastException and a
        // null key throws NullPointerException, both to the caller.
        Set<?> entries = map.entrySet();
        for (Object object : entries) {
            @SuppressWarnings("unchecked")
            Entry<String, Object> entry = (Entry<String, Object>) object;
            String key = entry.getKey();
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            try {
                // org.json drops a key whose value is null, so entries that wrap turns into null
                // are left out. A JSONException, such as one for a NaN number, skips only that
                // entry.
                result.put(key, wrap(entry.getValue()));
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @descr  集合 → JSONArray
     * @param   list
     * @return JSONArray
     */
    public static JSONArray collection2JSONArray(Collection<?> list) {
        JSONArray jsonArray = new JSONArray();
        // A null collection gives an empty array; elements that wrap to null stay as null slots,
        // so positions are kept.
        if (list != null) {
            for (Object object : list) {
                jsonArray.put(wrap(object));
            }
        }
        return jsonArray;
    }

    /**
     * @descr  数组 → JSONArray
     * @param   obj
     * @return JSONArray
     */
    public static JSONArray object2JSONArray(Object obj) throws JSONException {
        Class<?> cla = obj.getClass();
        if (!cla.isArray()) {
            throw new JSONException("Not a primitive data: " + cla);
        }
        // Array reflection boxes primitive elements, so new int[]{1, 2} becomes [1,2].
        int len = Array.getLength(obj);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < len; i++) {
            jsonArray.put(wrap(Array.get(obj, i)));
        }
        return jsonArray;
    }

    /**
     * @descr  String → JSONObject
     * @param   json
     * @return JSONObject
     */
    public static JSONObject json2JSONObject(String json) {
        JSONObject jsonObject = null;
        try {
            // nextValue returns whatever value the text starts with. An array or scalar fails the
            // cast and, like a parse error, yields null.
            jsonObject = (JSONObject) new JSONTokener(json).nextValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @descr  内置方法
     * @param   o
     * @return Object
     */
    private static Object wrap(Object o) {

        // Checks run in order: JSON values pass through, collections, arrays and maps convert
        // recursively, and strings and boxed primitives pass through. Other java.* objects become
        // their toString text, and anything else, such as app classes, becomes null.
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
            } else if (o instanceof Map) {
                return map2JSONObject((Map<?, ?>) o);
            } else if (o instanceof String || o instanceof Boolean || o instanceof Byte || o instanceof Character || o instanceof Double || o instanceof Float
                    || o instanceof Integer || o instanceof Long || o instanceof Short) {
                return o;
            } else if (o.getClass().getPackage().getName().startsWith("java.")) {
                return o.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached for classes outside java.* and for any exception thrown above, including
        // getPackage returning null.
        return null;
    }

    /**
     * 获取jsonobject对应key的value
     *
     * @param object
     * @param key
     * @return
     */
    public static String getString(JsonObject object, String key) {
        try {
            // Each guard falls through to the "" default: a null or empty object, an empty key, a
            // missing key or an empty element. Exceptions from conversion do the same.
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        JsonElement jsonElement = object.get(key);
                        if (EmptyUtils.isNotEmpty(jsonElement)) {
                            // Every successful read is logged at error level with its key and
                            // value.
                            Log.e(TAG, "getString: key = "+ key + "value = "+ jsonElement.getAsString());
                            // Numbers and booleans come back as text, so 12 gives "12".
                            return jsonElement.getAsString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static Boolean getBoolean(JsonObject object, String key,boolean defaultValue) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        JsonElement jsonElement = object.get(key);
                        if (EmptyUtils.isNotEmpty(jsonElement)) {
                            // For a string value only "true", ignoring case, is true, so "yes"
                            // gives false rather than defaultValue.
                            return jsonElement.getAsBoolean();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }



    public static Byte getByte(JsonObject object, String key) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        JsonElement jsonElement = object.get(key);
                        if (EmptyUtils.isNotEmpty(jsonElement)) {
                            // Numbers are narrowed to a byte, so 300 becomes 44; a non-numeric
                            // string throws and gives null.
                            return jsonElement.getAsByte();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static Character getCharacter(JsonObject object, String key) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        JsonElement jsonElement = object.get(key);
                        if (EmptyUtils.isNotEmpty(jsonElement)) {
                            // Returns the first character of the text, so "abc" gives 'a'; an
                            // empty string throws and gives null.
                            return jsonElement.getAsCharacter();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static Integer getInteger(JsonObject object, String key) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        JsonElement jsonElement = object.get(key);
                        if (EmptyUtils.isNotEmpty(jsonElement)) {
                            // A fractional number is truncated, so 3.7 gives 3, while the string
                            // "3.7" fails to parse and gives null.
                            return jsonElement.getAsInt();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static Double getDouble(JsonObject object, String key,Double defaultInt) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        JsonElement jsonElement = object.get(key);
                        if (EmptyUtils.isNotEmpty(jsonElement)) {
                            // Numeric strings are parsed too, so "2.5" gives 2.5; anything else
                            // returns defaultInt.
                            return jsonElement.getAsDouble();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultInt;
    }



    public static Float getFloat(JsonObject object, String key) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        JsonElement jsonElement = object.get(key);
                        if (EmptyUtils.isNotEmpty(jsonElement)) {
                            // Numeric strings parse as well; other text gives null.
                            return jsonElement.getAsFloat();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static Long getLong(JsonObject object, String key) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        JsonElement jsonElement = object.get(key);
                        if (EmptyUtils.isNotEmpty(jsonElement)) {
                            // A fractional number is truncated, as in getInteger.
                            return jsonElement.getAsLong();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static Short getShort(JsonObject object, String key) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        JsonElement jsonElement = object.get(key);
                        if (EmptyUtils.isNotEmpty(jsonElement)) {
                            // Values outside the short range are narrowed, as in getByte.
                            return jsonElement.getAsShort();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static JsonObject getJsonObject(JsonArray object,int index) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                // An index outside the array throws and is caught, as does an element that is not
                // an object; both give null.
                if (object.size() > 0) {
                    JsonElement jsonElement = object.get(index);
                    if (EmptyUtils.isNotEmpty(jsonElement)) {
                        return jsonElement.getAsJsonObject();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject getJsonObject(JsonObject object, String key) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        // A value of another type fails the cast and returns null instead of
                        // throwing.
                        return object.getAsJsonObject(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 获取json数组对象
     *
     * @param object
     * @param key
     * @return
     */
    public static JsonArray getJsonArray(JsonObject object, String key) {
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (!TextUtils.isEmpty(key)) {
                    if (object.has(key)) {
                        // A value that is not an array fails the cast and returns null.
                        return object.getAsJsonArray(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 将object对象转成jsonjsonobject
     *
     * @param object
     * @return
     */
    public static JsonObject objectToJsonObject(Object object) {
        JsonObject jsonObject = null;
        try {
            if (EmptyUtils.isNotEmpty(object)) {
                if (EmptyUtils.isNotEmpty(gson)) {
                    // Uses the shared gson, so a date pattern from an earlier date method applies.
                    // An object that serializes to anything other than a JSON object, such as a
                    // String or a List, gives null.
                    jsonObject = gson.toJsonTree(object).getAsJsonObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }




}
