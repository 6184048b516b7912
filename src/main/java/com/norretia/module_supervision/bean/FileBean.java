package com.norretia.module_supervision.bean;

import java.io.Serializable;

/**
 * Reply data of the uploadFileIOTsP segment upload. The callers only wait for the reply, so it
 * carries nothing they read.
 */
public class FileBean implements Serializable {
}
