package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of the video like request; no caller reads a field of it.
 */
public class LikeCountBean implements Serializable {
}
