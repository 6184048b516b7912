/*
 * Writes the current value of a text question into the answers when its "mobileConfig" extended
 * attribute sets noDisplay to true, so a question that is not displayed still contributes its
 * value.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool.manager;

import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.ExtendedAttributeBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.util.List;

public class TextTypeManager {

    /**
     * 判断是否需要构建不展示的选项
     */
    public void addNoDisplayAnswer(QuestionBean questionBean, JsonObject answers) {
        List<ExtendedAttributeBean> attrs = questionBean.getExtendedAttributes();
        if (EmptyUtils.isEmpty(attrs)) {
            return;
        }
        for (int i = 0; i < attrs.size(); i++) {
            ExtendedAttributeBean attributeBean = attrs.get(i);
            if ("mobileConfig".equals(attributeBean.getKey())) {
                String extValue = attributeBean.getExtValue();
                // Only values that start with "{" are parsed; anything else is skipped.
                if (EmptyUtils.isNotEmpty(extValue) && extValue.startsWith("{")) {
                    JsonObject mobileConfig = GsonUtil.jsonToObject(extValue);
                    //是否不展示
                    boolean noDisplay = GsonUtil.getBoolean(mobileConfig, "noDisplay",false);
                    if (noDisplay) {
                        String value = questionBean.getValue();
                        // Overwrites any answer already stored under this question id.
                        answers.addProperty(questionBean.getQuestionId(),value);
                    }
                }
            }
        }
    }
}
