package com.norretia.trtc.interfaces;

import java.util.HashMap;

/**
 * 电子签名回调返回
 */
public interface SignCallBack {
    //返回签名数据
    void onGetSignData(HashMap data);
    //返回签名状态，true为成功、false为失败
    void onSignStatus(boolean result);
}
