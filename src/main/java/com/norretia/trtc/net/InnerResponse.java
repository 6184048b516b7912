package com.norretia.trtc.net;

/**
 * The video host's reply {status, message, data}: the same envelope as androidbase's
 * InnerResponse, joined to it.
 */
public class InnerResponse<T> extends com.norretia.androidbase.net.InnerResponse<T> {
}
