package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of getImageHeaderByRx; no caller reads a field of it.
 */
public class ImageHeaderBean implements Serializable {
}
