package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of getMoudleControl; no caller reads a field of it.
 */
public class MoudleControlBean implements Serializable {
}
