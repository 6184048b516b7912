/*
 * Callback that passes the index of a tapped nurse-selection item.
 */
package com.norretia.lcsa.lcsap.base;

public interface NurseSelectListener {
    void onItemClick(int nurseSelctData);
}
