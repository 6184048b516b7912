/*
 * Copies a reference-report question's stored answer string into the question and, when hasChange
 * is set, shows the question only if a non-empty answer exists.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool.manager;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

public class RefReportManager {

    //解析引用报告
    public void setAnswerTypeRefReport(JsonObject answers, JsonObject logics, QuestionBean questionBean, String quesitonId, boolean hasChange) {
        if (answers != null && EmptyUtils.isNotEmpty(answers.get(quesitonId))) {
            if (hasChange) {
                questionBean.setVisible(true);
            }
            questionBean.setValue(GsonUtil.getString(answers, quesitonId));
        } else {
            // The previous value is kept; only visibility changes.
            if (hasChange) {
                questionBean.setVisible(false);
            }
        }
    }

}
