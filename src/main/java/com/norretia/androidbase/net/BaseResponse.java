package com.norretia.androidbase.net;

import java.io.Serializable;

/**
 * The server's outer reply: {status, message, data} or, when the reply is encrypted,
 * {responseJson: DES text of that same object}. The fields are evaluatetool's reply, which is the same.
 */
public class BaseResponse<T> extends com.norretia.lcsa.evaluatetool.net.base.BaseResponse<T> implements Serializable {
}
