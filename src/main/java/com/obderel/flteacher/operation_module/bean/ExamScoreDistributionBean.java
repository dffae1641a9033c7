/*
 * Holds exam score statistics: two averages, rateAvg and scoreAvg, as strings, and a distribution
 * list with one entry per int uid, each holding a list of ScoreInfo records. Both lists start
 * empty, so a caller can walk distribution and each result list without null checks unless a
 * setter is given null.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamScoreDistributionBean implements Serializable {
    private String rateAvg;
    private String scoreAvg;
    private List<Distribution> distribution = new ArrayList<>();

    public String getRateAvg() {
        return rateAvg;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public String getScoreAvg() {
        return scoreAvg;
    }

    public void setScoreAvg(String scoreAvg) {
        this.scoreAvg = scoreAvg;
    }

    public List<Distribution> getDistribution() {
        return distribution;
    }

    public void setDistribution(List<Distribution> distribution) {
        this.distribution = distribution;
    }

    public static class Distribution implements Serializable {
        private int uid;
        private List<ScoreInfo> result = new ArrayList<>();

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public List<ScoreInfo> getResult() {
            return result;
        }

        public void setResult(List<ScoreInfo> result) {
            this.result = result;
        }
    }

    public static class ScoreInfo implements Serializable {
        /**
         * type is an int whose values are not checked here. Each record also carries an aeid, a
         * score and a scoreRate as strings, which a caller must parse before doing arithmetic.
         */
        private int type;
        private String aeid;
        private String score;
        private String scoreRate;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAeid() {
            return aeid;
        }

        public void setAeid(String aeid) {
            this.aeid = aeid;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getScoreRate() {
            return scoreRate;
        }

        public void setScoreRate(String scoreRate) {
            this.scoreRate = scoreRate;
        }
    }
}
