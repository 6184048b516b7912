package com.norretia.androidbase.net;

import java.io.Serializable;

/**
 * The business reply inside BaseResponse.data: {status, message, data}. The fields are evaluatetool's
 * reply, which is the same.
 */
public class InnerResponse<T> extends com.norretia.lcsa.evaluatetool.net.base.InnerResponse<T> implements Serializable {
}
