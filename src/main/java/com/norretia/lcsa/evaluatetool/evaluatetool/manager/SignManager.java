/*
 * Handles signature questions. It copies the stored answer string into the question, updating
 * visibility when hasChange is set, and reads the "clearMode" setting from the "mobileConfig"
 * extended attribute to decide whether clearing is controlled.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool.manager;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.ExtendedAttributeBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.util.List;

public class SignManager {
    public void setAnswerTypeSign(JsonObject answers, JsonObject relations, QuestionBean questionBean, String quesitonId, boolean hasChange) {
        // The question is visible only with a non-empty stored answer; otherwise the old value
        // stays and only visibility changes.
        if (answers != null && EmptyUtils.isNotEmpty(answers.get(quesitonId))) {
            if (hasChange) {
                questionBean.setVisible(true);
            }
            questionBean.setValue(GsonUtil.getString(answers, quesitonId));
        } else {
            if (hasChange) {
                questionBean.setVisible(false);
            }
        }
    }

    /**
     * 检查签名是否支持清除
     * @return true 受控 false非受控
     */
    public boolean needControlClearSign(QuestionBean questionBean) {
        List<ExtendedAttributeBean> extendedAttributes = questionBean.getExtendedAttributes();
        if(EmptyUtils.isEmpty(extendedAttributes)){
            return false;
        }
        for (int i = 0; i < extendedAttributes.size(); i++) {
            ExtendedAttributeBean extendedAttributeBean = extendedAttributes.get(i);
            //获取key为mobileConfig的扩展属性
            if ("mobileConfig".equals(extendedAttributeBean.getKey())) {
                String extValue = extendedAttributeBean.getExtValue();
                // An empty config value ends the search with false, even if a later "mobileConfig"
                // attribute would match.
                if(EmptyUtils.isEmpty(extValue)){
                    return false;
                }
                // Returns true for {"clearMode":"1"}; any other clearMode keeps the scan going
                // over the remaining attributes.
                if (extValue.startsWith("{")
                        && "1".equals(GsonUtil.getString(GsonUtil.jsonToObject(extValue), "clearMode"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
