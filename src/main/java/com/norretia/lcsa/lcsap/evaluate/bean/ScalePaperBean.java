package com.norretia.lcsa.lcsap.evaluate.bean;

import com.norretia.lcsa.lcsap.bean.PatrolQuestionBean;
import java.io.Serializable;

/**
 * A scale paper: its pages are those of PatrolQuestionBean's paper, and a question also knows
 * which choice was taken (choicesId, an index into its choices).
 */
public class ScalePaperBean implements Serializable {

    public static class PagesBean extends PatrolQuestionBean.DataBean.PagesBean {

        public static class QuestionsBean extends PatrolQuestionBean.DataBean.PagesBean.QuestionsBean {
            private int choicesId;

            public int getChoicesId() {
                return choicesId;
            }

            public void setChoicesId(int choicesId) {
                this.choicesId = choicesId;
            }
        }
    }
}
