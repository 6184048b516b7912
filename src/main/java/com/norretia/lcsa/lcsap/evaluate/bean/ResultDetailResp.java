package com.norretia.lcsa.lcsap.evaluate.bean;

import java.io.Serializable;

/**
 * Answer of the evaluation result detail; no caller reads a field of it.
 */
public class ResultDetailResp implements Serializable {
}
