package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of the attachment upload; handed between the photo screens as an Intent extra. No
 * caller reads a field of it.
 */
public class AttachmentCallBackBean implements Serializable {
}
