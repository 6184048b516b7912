/*
 * A Gson deserializer that fills an object through its public one-argument setters rather than its
 * fields. deserialize creates the target with its no-argument constructor and maps each
 * set-prefixed method to a property name. Then, for each JSON key with a matching setter, it
 * deserializes the value through the Gson context and invokes the setter. createGson returns a
 * Gson with this deserializer registered for the target class.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GsonSetterInvoker<T> implements JsonDeserializer<T> {

    private static String TAG = "GsonSetterInvoker";
    private final Class<T> targetClass;

    public GsonSetterInvoker(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            // 1. 创建实例（使用无参构造函数）
            T instance = targetClass.getDeclaredConstructor().newInstance();
            JsonObject jsonObject = json.getAsJsonObject();

            // 2. 获取对象的所有setter方法
            Map<String, Method> setterMap = new HashMap<>();
            // getMethods includes inherited public methods. If two one-argument setters share a
            // name, whichever getMethods lists last wins the map entry. A method named just set
            // maps to "" on API 26 and above, but to "set" below it.
            for (Method method : targetClass.getMethods()) {
                // Only the first letter of the suffix is lowercased: setUserName maps
                // to "userName". Below 26 the parameter count is read via getParameterTypes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (method.getName().startsWith("set") &&
                            method.getParameterCount() == 1) {
                        String propertyName = uncapitalized(method.getName().substring(3));
                        setterMap.put(propertyName, method);
                    }
                } else {
                    if (method.getName().startsWith("set")
                            && method.getParameterTypes().length == 1) {
                        String propertyName = methodToFieldName(method.getName());
                        setterMap.put(propertyName, method);
                    }
                }
            }

            // 3. 遍历JSON属性并设置值
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String jsonKey = entry.getKey();
                // Keys are matched case-sensitively against the derived names, so "UserName" finds
                // no setUserName entry; unmatched keys are skipped silently.
                Method setter = setterMap.get(jsonKey);

                if (setter != null) {
                    Class<?> paramType = setter.getParameterTypes()[0];
                    JsonElement value = entry.getValue();

                    // 使用递归反序列化处理复杂对象，集合类型使用泛型参数类型
                    Object parsedValue = isCollectionType(paramType) ?
                            context.deserialize(value, setter.getGenericParameterTypes()[0]):
                            context.deserialize(value, paramType);

                    // 调用setter方法
                    setter.invoke(instance, parsedValue);
                }
            }

            Log.d(TAG, "deserialize: 序列化成功");
            return instance;
        } catch (Exception e) {
            throw new JsonParseException("反序列化失败: " + e.getMessage(), e);
        }
    }

    // 获取集合元素的实际类型
    private Type getElementType(Type fieldType, Method setter)
            throws NoSuchFieldException {
        try {
            return ((ParameterizedType) setter.getGenericParameterTypes()[0]).getActualTypeArguments()[0];
        } catch (Exception e) {
            throw new IllegalArgumentException("无法解析集合泛型类型: " + setter.getName());
        }
    }

    // 判断类型是否为集合
    private boolean isCollectionType(Class<?> type) {
        return Collection.class.isAssignableFrom(type)
               ;
    }

    // 将setter方法名转换为字段名，例如 setName -> name
    private String methodToFieldName(String methodName) {
        if (methodName.startsWith("set") && methodName.length() > 3) {
            String fieldName = methodName.substring(3);
            return Character.toLowerCase(fieldName.charAt(0)) +
                    fieldName.substring(1);
        }
        return methodName;
    }

    // 工具方法：首字母小写
    private String uncapitalized(String str) {
        return str == null || str.isEmpty() ? str :
                Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }

    // 创建配置了 Gson 实例
    public static <T> Gson createGson(Class<T> targetClass) {
        // registerTypeAdapter matches the exact class only. Subclasses and other nested types use
        // Gson's default reflection, while nested values of this same class recurse through this
        // deserializer.
        return new GsonBuilder()
                .registerTypeAdapter(targetClass, new GsonSetterInvoker<>(targetClass))
                .create();
    }


}
