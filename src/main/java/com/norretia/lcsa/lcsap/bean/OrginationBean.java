package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of getOrgnizationData; no caller reads a field of it.
 */
public class OrginationBean implements Serializable {
}
