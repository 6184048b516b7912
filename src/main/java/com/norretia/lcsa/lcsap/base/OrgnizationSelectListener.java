/*
 * Callback that carries the position of the organisation row the user tapped.
 */
package com.norretia.lcsa.lcsap.base;

/**
 * @Description:    机构选择的接口
 */
public interface OrgnizationSelectListener {

    void onItemClick(int position);
}
