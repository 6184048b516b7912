/*
 * Callbacks that a host implements to learn when a single service item is started or stopped.
 */
package com.norretia.lcsa.lcsap.nurse.singletime;

import com.norretia.lcsa.lcsap.bean.TaskDetailItem;

public interface SingleTimeNurseItemCallback {
    void onServiceStart(TaskDetailItem detailItem);

    void onServiceStop(TaskDetailItem detailItem);
}
