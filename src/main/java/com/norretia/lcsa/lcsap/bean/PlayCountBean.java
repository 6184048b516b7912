package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of the video play-count request; no caller reads a field of it.
 */
public class PlayCountBean implements Serializable {
}
