/*
 * Pairs a student's uid and name with a score kept as a String, so the score must be parsed before
 * any arithmetic and is null if never set.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

/**
 * A student's answer result for scoring.
 */
public class StudentsAnswerForScoreBean implements Serializable {
    private String uid;
    private String uname;
    private String score;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
