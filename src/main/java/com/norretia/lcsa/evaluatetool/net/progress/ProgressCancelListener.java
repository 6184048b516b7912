/*
 * Single-method callback interface whose cancelProgress is invoked to cancel progress.
 */
package com.norretia.lcsa.evaluatetool.net.progress;

public interface ProgressCancelListener {
    void cancelProgress();
}
