package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One task of a task list; the photo screen and SecondFragment only declare fields of this type.
 */
public class TaskListItemBean implements Serializable {
}
