package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of the close-evaluation request; no caller reads a field of it.
 */
public class CancelEvaluateResp implements Serializable {
}
