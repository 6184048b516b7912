/*
 * Receives integer score updates: a new total and a current-page score.
 */
package com.norretia.lcsa.lcsap.mvp.qualityassessment;

public interface ActivityCallback {
    void totalScoreChange(int totleScore);

    void currentPageScoreChange(int pageScore);
}
