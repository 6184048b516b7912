package com.norretia.lcsa.evaluatetool.evaluatetool.manager;

import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;

import java.util.List;

/**
 * Answer checks of multiple-choice questions.
 */
public class CheckBoxManager {

    /**
     * A multiple-choice question has an answer when at least one of its choices is checked.
     */
    public boolean checkQuestionHasAnswer(List<ChoiceBean> choiceBeans) {
        if (choiceBeans == null) {
            return false;
        }
        for (ChoiceBean choiceBean : choiceBeans) {
            if (choiceBean.isIsDefaultCheck()) {
                return true;
            }
        }
        return false;
    }
}
