/*
 * Holds a question's result as a serializable bean: an id, an input value, a checked flag, display
 * text and a list of ranges. Each RangeBean carries a start, an end and a val, each given as an id
 * string and a value string.
 */
package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;
import java.util.List;

public class ResultBean implements Serializable {

    private String resultId;
    private String inputVal;
    /**
     * Defaults to false until set.
     */
    private boolean ischecked;
    private String text;
    /**
     * Nothing here creates this list, so it is null until setRange is called; for Java
     * serialization, both the list and its RangeBean elements must be Serializable.
     */
    private List<RangeBean> range;


    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getInputVal() {
        return inputVal;
    }

    public void setInputVal(String inputVal) {
        this.inputVal = inputVal;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<RangeBean> getRange() {
        return range;
    }

    public void setRange(List<RangeBean> range) {
        this.range = range;
    }

    /**
     * Six strings forming three id/value pairs for start, end and val; they are stored as text and
     * never parsed or compared in this class.
     */
    public static class RangeBean implements Serializable {
        private String endVal;
        private String valId;
        private String startVal;
        private String endId;
        private String valVal;
        private String startId;

        public String getEndVal() {
            return endVal;
        }

        public void setEndVal(String endVal) {
            this.endVal = endVal;
        }

        public String getValId() {
            return valId;
        }

        public void setValId(String valId) {
            this.valId = valId;
        }

        public String getStartVal() {
            return startVal;
        }

        public void setStartVal(String startVal) {
            this.startVal = startVal;
        }

        public String getEndId() {
            return endId;
        }

        public void setEndId(String endId) {
            this.endId = endId;
        }

        public String getValVal() {
            return valVal;
        }

        public void setValVal(String valVal) {
            this.valVal = valVal;
        }

        public String getStartId() {
            return startId;
        }

        public void setStartId(String startId) {
            this.startId = startId;
        }
    }
}
