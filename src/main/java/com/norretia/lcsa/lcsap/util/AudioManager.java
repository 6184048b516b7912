package com.norretia.lcsa.lcsap.util;

/**
 * @ClassName AudioManager
 */
public class AudioManager {


}
