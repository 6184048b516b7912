package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of queryTaskDetailsP for an evaluation subtask: data.evaluatePaperDetail.userAnswers.
 * EvaluateFinishStateActivity reads the answers again as evaluate.bean.AbstractBean by field
 * name, so an answer carries its number and status as well.
 */
public class EvaluateTaskResp implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String actEndTime;
        private EvaluatePaperDetailBean evaluatePaperDetail;

        public String getActEndTime() {
            return actEndTime;
        }

        public void setActEndTime(String actEndTime) {
            this.actEndTime = actEndTime;
        }

        public EvaluatePaperDetailBean getEvaluatePaperDetail() {
            return evaluatePaperDetail;
        }

        public void setEvaluatePaperDetail(EvaluatePaperDetailBean evaluatePaperDetail) {
            this.evaluatePaperDetail = evaluatePaperDetail;
        }

        public static class EvaluatePaperDetailBean implements Serializable {
            private List<UserAnswersBean> userAnswers;

            public List<UserAnswersBean> getUserAnswers() {
                return userAnswers;
            }

            public void setUserAnswers(List<UserAnswersBean> userAnswers) {
                this.userAnswers = userAnswers;
            }

            public static class UserAnswersBean implements Serializable {
                private String totalScore;
                private List<AnswerBean> answer;

                public String getTotalScore() {
                    return totalScore;
                }

                public void setTotalScore(String totalScore) {
                    this.totalScore = totalScore;
                }

                public List<AnswerBean> getAnswer() {
                    return answer;
                }

                public void setAnswer(List<AnswerBean> answer) {
                    this.answer = answer;
                }

                public static class AnswerBean implements Serializable {
                    private String number;
                    private String title;
                    private String status;
                    private int score;

                    public String getNumber() {
                        return number;
                    }

                    public void setNumber(String number) {
                        this.number = number;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public void setStatus(String status) {
                        this.status = status;
                    }

                    public int getScore() {
                        return score;
                    }

                    public void setScore(int score) {
                        this.score = score;
                    }
                }
            }
        }
    }
}
