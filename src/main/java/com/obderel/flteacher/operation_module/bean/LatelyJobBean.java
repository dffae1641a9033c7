/*
 * Carries one list row: an int id, subject and title text, a begin time and a timing value, with
 * plain getters and setters and no checks.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

/**
 * One homework in the recent / history lists; begin is in ms, timing 0 means sent at once.
 */
public class LatelyJobBean implements Serializable {
    private int id;
    private String subject;
    private String title;
    private long begin;
    /**
     * Stored as an int rather than a boolean, so code that reads it should compare it against 0,
     * as the class comment describes.
     */
    private int timing;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public int getTiming() {
        return timing;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }
}
