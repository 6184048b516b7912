/*
 * Callback that receives the chosen organization and nurse positions together.
 */
package com.norretia.lcsa.lcsap.base;

public interface OrgAndNurseItemSelectListener {
    void onOrgAndNurseItemSelect(int selectedOrgPosition, int selectedNursePosition);
}
