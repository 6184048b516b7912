/*
 * Implements the add-customer model by turning each request into an asynchronous operation and
 * reporting the outcome through the caller's CallBack. Every callback use is null-checked. The
 * form template comes from a bundled JSON asset rather than the network. OCR, dictionary, save and
 * ID-card requests go through Retrofit's ApiService with a body that HttpUtils builds from the
 * params map and a command code. Photo upload is handed to the ImageManager singleton, and no
 * state is kept between calls.
 */
package com.norretia.lcsa.lcsap.manager.addcustomer;

import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.bean.CustomerInfoBean;
import com.norretia.lcsa.lcsap.bean.ImageBean;
import com.norretia.lcsa.lcsap.bean.OcrBean;
import com.norretia.lcsa.lcsap.bean.SelectDictionaryBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class AddCustomerModel implements AddCustomerContract.IAddCustomerModel {
    @Override
    public void queryTemplate(AddCustomerContract.CallBack callBack) {
        // Runs synchronously on the calling thread: the asset is read into a string and parsed by
        // fastjson into a list, so onSuccess fires before this method returns. If opening, reading
        // or parsing throws, the exception is only printed and neither onSuccess nor onFail is
        // called, so a caller gets no callback in that case.
        try {
            InputStream open = MyApplication.getContext().getAssets().open("customerinfo.json");
            String string = ConvertUtils.toString(open);
            List<CustomerInfoBean> customerInfoBeans = JSON.parseArray(string, CustomerInfoBean.class);
            if (callBack != null) callBack.onSuccess(customerInfoBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadPhoto(ArrayList<ImageBean> photoList, String cmdCode, AddCustomerContract.CallBack callBack) {
        // Adapts the ImageManager listener to CallBack one to one. The uploaded list reaches
        // onSuccess typed as Object.
        ImageManager.getInstance().uploadImage(photoList, cmdCode, new ImageManager.UploadImageListener() {
            @Override
            public void onSuccess(List<ImageBean> list) {
                if(callBack != null) callBack.onSuccess(list);
            }

            @Override
            public void onFail(String errorMsg) {
                if(callBack != null) callBack.onFail(errorMsg);
            }
        });
    }

    @Override
    public void queryOcrData(HashMap params, String cmdCode, AddCustomerContract.CallBack callBack) {
        // enqueue makes the request asynchronous. CommonCallback hands over the payload already
        // taken out of the BaseResponse/InnerResponse wrapping, here an OcrBean, or just an error
        // message on failure.
        RetrofitManager.getInstance().create(ApiService.class).queryOcrData(HttpUtils.getRequestBody(params, cmdCode)).enqueue(new CommonCallback<OcrBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<OcrBean>>> call, OcrBean response) {
                if(callBack != null) callBack.onSuccess(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                if(callBack != null) callBack.onFail(errorMsg);
            }
        });
    }

    @Override
    public void getDictionary(HashMap params, String cmdCode, AddCustomerContract.CallBack callBack) {
        // Same pattern as the OCR query, but the unwrapped payload is a SelectDictionaryBean.
        RetrofitManager.getInstance().create(ApiService.class).querySelectDictionary(HttpUtils.getRequestBody(params, cmdCode)).enqueue(new CommonCallback<SelectDictionaryBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<SelectDictionaryBean>>> call, SelectDictionaryBean response) {
                if(callBack != null) callBack.onSuccess(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                if(callBack != null) callBack.onFail(errorMsg);
            }
        });
    }

    @Override
    public void saveCustomer(HashMap params, String cmdCode, AddCustomerContract.CallBack callBack) {
        // Saving and the ID-card check below both call the generic getMap endpoint and receive the
        // raw response Map. Only the cmdCode inside the request body differs between the two
        // operations.
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(params, cmdCode)).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                if(callBack != null) callBack.onSuccess(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                if(callBack != null) callBack.onFail(errorMsg);
            }
        });
    }

    @Override
    public void checkIdCardAvailable(HashMap<String, Object> params, String cmdCode, AddCustomerContract.CallBack callBack) {
        // The resulting Map is passed on untouched, so any interpretation of the availability
        // answer happens in the receiver.
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(params, cmdCode)).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                if(callBack != null) callBack.onSuccess(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                if(callBack != null) callBack.onFail(errorMsg);
            }
        });
    }

}
