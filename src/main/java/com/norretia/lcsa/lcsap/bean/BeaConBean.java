package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * A beacon bound to a customer; CustomerDetailActivity only declares a field of this type.
 */
public class BeaConBean implements Serializable {
}
