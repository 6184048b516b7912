package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of updateEvaluateTaskP; no caller reads a field of it.
 */
public class UpdateEvaluateTaskResp implements Serializable {
}
