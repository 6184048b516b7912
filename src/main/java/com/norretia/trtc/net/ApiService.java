/*
 * Declares the Retrofit GET calls for call signalling and TRTC room setup. Each method's relative
 * path is one of the string constants, and its map entries go out as query parameters. The reply
 * is parsed into an InnerResponse that wraps the named bean or a raw Map, which a CommonCallback
 * of the same type can consume.
 */
package com.norretia.trtc.net;

import com.norretia.trtc.bean.CallMeBean;
import com.norretia.trtc.bean.CreateTrtcRoomBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    String COMMON_URL = "visit";



    String callMe = "callMe";
    String callUser = "callUser";
    /**
     * createTrtcRoom's options parameter is declared encoded, so Retrofit appends it as given and
     * the caller must URL-encode it first.
     */
    String createTrtcRoom = "createTrtcRoom";
    String createTrtcSign = "createTrtcSign";

    String callRecord = "callRecord";
    String changeCallStatus = "changeCallStatus";
    String getRoomInfo = "getRoomInfo";

    String trtcRemoveUser = "trtcRemoveUser";
    String trtcDismissroom = "trtcDismissroom";

    //腾讯视频回调
    @GET(callMe)
    Call<InnerResponse<CallMeBean>> callMe(@QueryMap HashMap<String, String> map);

    //更改房间人的状态
    @GET(changeCallStatus)
    Call<InnerResponse<Map>> changeCallStatus(@QueryMap HashMap<String, String> map);

    //创建房间相关
    @GET(createTrtcRoom)
    Call<InnerResponse<CreateTrtcRoomBean>> createTrtcRoom(@QueryMap HashMap<String, String> map,@Query(value = "options",encoded = true) String options);



    //创建签名
    @GET(createTrtcSign)
    Call<InnerResponse<CreateTrtcRoomBean>> createTrtcSign(@QueryMap HashMap<String, Object> map);


    //获取房间所有人信息
    @GET(getRoomInfo)
    Call<InnerResponse<CreateTrtcRoomBean>> getRoomInfo(@QueryMap HashMap<String, String> map);

}
