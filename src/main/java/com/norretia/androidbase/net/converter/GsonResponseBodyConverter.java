package com.norretia.androidbase.net.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.norretia.androidbase.common.des.Des;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Reads a reply into the declared type. When the reply is an object holding a "responseJson"
 * string, that string is DES-decrypted and the decrypted JSON is read instead; if it cannot be
 * decrypted the reply is read as it came (the callbacks then try again).
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String text = value.string();
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                JsonElement encrypted = object.get("responseJson");
                if (encrypted != null && encrypted.isJsonPrimitive()) {
                    try {
                        return adapter.fromJson(Des.decryptDES(encrypted.getAsString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return adapter.fromJsonTree(element);
        } finally {
            value.close();
        }
    }
}
