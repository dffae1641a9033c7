/*
 * Serializable holder of exam summary figures: an int examScore, four string statistics (scoreAvg,
 * rateAvg, scoreTop, scoreLow) and three int counts (total, timeAvg, unCorrects). It has no logic,
 * and each field is set and read as-is through its own accessor pair.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class ExamSituationBean implements Serializable {
    private int examScore;
    /**
     * These four statistics are kept as strings, not numbers, so they default to null rather than
     * 0 and any formatting is left to whoever sets them.
     */
    private String scoreAvg, rateAvg, scoreTop, scoreLow;
    /**
     * These ints default to 0 when never set, so a missing value can't be told apart from a real
     * zero.
     */
    private int total,timeAvg,unCorrects;

    public int getUnCorrects() {
        return unCorrects;
    }

    public void setUnCorrects(int unCorrects) {
        this.unCorrects = unCorrects;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTimeAvg() {
        return timeAvg;
    }

    public void setTimeAvg(int timeAvg) {
        this.timeAvg = timeAvg;
    }

    public int getExamScore() {
        return examScore;
    }

    public void setExamScore(int examScore) {
        this.examScore = examScore;
    }

    public String getScoreAvg() {
        return scoreAvg;
    }

    public void setScoreAvg(String scoreAvg) {
        this.scoreAvg = scoreAvg;
    }

    public String getRateAvg() {
        return rateAvg;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public String getScoreTop() {
        return scoreTop;
    }

    public void setScoreTop(String scoreTop) {
        this.scoreTop = scoreTop;
    }

    public String getScoreLow() {
        return scoreLow;
    }

    public void setScoreLow(String scoreLow) {
        this.scoreLow = scoreLow;
    }
}
