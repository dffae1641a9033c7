/*
 * Holds a report card as a list of Score entries, each with a student uid, a name and a double
 * score.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolReportCardBean implements Serializable {
    /**
     * Starts empty rather than null, so getResult can be iterated before setResult is ever called.
     */
    private List<Score> result = new ArrayList<>();

    public List<Score> getResult() {
        return result;
    }

    public void setResult(List<Score> result) {
        this.result = result;
    }

    /**
     * score is -1 when the student has no result.
     */
    public static class Score implements Serializable {
        private String uid;
        private String uname;
        /**
         * Because -1 marks a missing result, averages or sorts over this field should leave that
         * value out, or it pulls totals down.
         */
        private double score;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
