package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of getHealthData; no caller reads a field of it.
 */
public class HealthDataBean implements Serializable {
}
