/*
 * Callback with one method that passes a button-enabled flag to its implementer.
 */
package com.norretia.lcsa.lcsap.nurse;

public interface FragmentCallback {
    void setButtonEnable(boolean isEnabled);
}
