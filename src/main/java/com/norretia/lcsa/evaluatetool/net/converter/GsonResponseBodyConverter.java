/*
 * Turns a Retrofit response body into T by first reading the text as a BaseResponse envelope. When
 * its responseJson field is non-empty, that field is passed through Des.decryptDES, logged, and
 * parsed with the adapter. If the field is empty, or decrypting or parsing throws, the whole raw
 * body text is parsed by the same adapter instead, so T must be readable from either form.
 */
package com.norretia.lcsa.evaluatetool.net.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.socks.library.KLog;
import com.norretia.lcsa.evaluatetool.des.Des;
import com.norretia.lcsa.evaluatetool.net.base.BaseResponse;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 类说明：自定义Converter解析json，并处理解密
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
        // value.string() consumes the body, so the text is kept in jsonData for both the envelope
        // parse and the fallback parse.
        String jsonData = value.string();
        //获取BaseResponse
        BaseResponse baseResponse = gson.fromJson(jsonData, BaseResponse.class);
        //获取加密的body字符串
        String responseJson = baseResponse.getResponseJson();

        JsonReader jsonReader;
        if (!TextUtils.isEmpty(responseJson)) {
            // Any exception here, including a failed decrypt, is only printed, and control drops
            // to the raw-body parse below instead of failing the call.
            try {
                responseJson = Des.decryptDES(responseJson);
                KLog.json(responseJson);
                jsonReader = gson.newJsonReader(StringToReader(responseJson));
                return adapter.read(jsonReader);
            } catch (Exception e) {
                //返回的数据可能没有加密
                e.printStackTrace();
            }
        }

        // Reached when responseJson is null or empty, or when the decrypted path threw.
        jsonReader = gson.newJsonReader(StringToReader(jsonData));
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }

    private Reader StringToReader(String jsonData) {
        return new StringReader(jsonData);
    }
}
