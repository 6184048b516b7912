/*
 * Applies a saved single-choice answer to a question's choices by marking the choice whose value
 * equals the stored string as default-checked. A default-checked choice that carries a tag takes
 * precedence over the stored answer. hasChange controls whether the question's visibility is
 * updated.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool.manager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;

import java.util.List;

public class RadioGroupManager {

    private final EvaluateAssistManager evaluateAssistManager;

    public RadioGroupManager(){
        evaluateAssistManager = new EvaluateAssistManager();
    }

    /**
     * 检查是否带跳转，答案是带跳转的默认选项
     */
    public boolean checkHashRelationAnswer(QuestionBean bean) {
        List<ChoiceBean> choiceBeans = bean.getChoices();
        for (int i = 0; i < choiceBeans.size(); i++) {
            ChoiceBean choiceBean = choiceBeans.get(i);
            if (choiceBean.isHasTag() && choiceBean.isIsDefaultCheck()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置题型单选的答案
     */
    public void setAnswerTypeRadioMobile(JsonObject answers, JsonObject relations, QuestionBean bean, String quesitonId, boolean hasChange) {
        if (!hasChange) {
            // Relation data is set only on the pass where hasChange is false.
            evaluateAssistManager.setRelationData(bean, relations);
        }
        if (answers == null) {
            if (hasChange) {
                bean.setVisible(false);
            }
            return;
        }
        boolean hashRelationAnswer = checkHashRelationAnswer(bean);
        // Returning here keeps the preset choice and skips any visibility update.
        if(hashRelationAnswer){
            //存在默认选中选项，则取默认选中的选中
            return;
        }
        JsonElement value = answers.get(quesitonId);
        if (value == null) {
            if (hasChange) {
                bean.setVisible(false);
            }
            //题型隐藏跳过设置选项
            return;
        }
        // Only a plain string answer is applied; numbers, arrays or objects leave the choices
        // unchanged.
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
            return;
        }
        List<ChoiceBean> choiceBeans = bean.getChoices();
        if (choiceBeans == null) {
            return;
        }
        for (int i = 0; i < choiceBeans.size(); i++) {
            if (choiceBeans.get(i).getValue().equals(value.getAsString())) {
                // Other choices are not unchecked, so an earlier default stays set. Example: a
                // stored "2" with choices "1", "2" and "3" checks "2".
                choiceBeans.get(i).setIsDefaultCheck(true);
            }
            if (hasChange) {
                // Runs for each choice, so any non-empty choice list makes the question visible
                // even when nothing matched.
                bean.setVisible(true);
            }
        }
    }
}
