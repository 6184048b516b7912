/*
 * Holds two lists of Week entries, beforeWeek and afterWeek, where each entry describes one day by
 * a weekday number, a display string and optional begin and end dates. The sample shows seven
 * consecutive days per list, but nothing here enforces that count, the order, or that timeStr
 * agrees with the dates. Both the outer class and Week implement Serializable, so the whole
 * structure can be serialized together.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

public class CalendarBean implements Serializable {

    /**
     * beforeWeek : [{"week":1,"date":16,"timeStr":"1-16"},{"week":2,"date":17,"timeStr":"1-17"},{"week":3,"date":18,"timeStr":"1-17"},{"week":4,"date":19,"timeStr":"1-19"},{"week":5,"date":20,"timeStr":"1-20"},{"week":6,"date":21,"timeStr":"1-21"},{"week":7,"date":22,"timeStr":"1-22"}]
     * afterWeek : [{"week":1,"date":23,"timeStr":"1-23"},{"week":2,"date":24,"timeStr":"1-24"},{"week":3,"date":25,"timeStr":"1-25"},{"week":4,"date":26,"timeStr":"1-26"},{"week":5,"date":27,"timeStr":"1-27"},{"week":6,"date":28,"timeStr":"1-28"},{"week":7,"date":29,"timeStr":"1-29"}]
     */

    private List<Week> afterWeek;
    private List<Week> beforeWeek;

    public List<Week> getAfterWeek() {
        return afterWeek;
    }

    public void setAfterWeek(List<Week> afterWeek) {
        this.afterWeek = afterWeek;
    }

    public List<Week> getBeforeWeek() {
        return beforeWeek;
    }

    public void setBeforeWeek(List<Week> beforeWeek) {
        this.beforeWeek = beforeWeek;
    }

    /**
     * beginDate and endDate do not appear in the sample above and stay null unless set. week is a
     * primitive int and defaults to 0.
     */
    public static class Week implements Serializable {
        /**
         * week : 1
         * timeStr : 1-16
         */

        private String timeStr;
        private String beginDate;
        private String endDate;
        private int week;

        public String getTimeStr() {
            return timeStr;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
