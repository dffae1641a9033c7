/*
 * Holds the details of one job: a subject, a description, two long time values named date and
 * create, a student total kept as a String, and a nested SituationListBean object. It only stores
 * values and neither checks nor derives any field.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class JobDetailsDataBean implements Serializable {
    private String subject;
    /**
     * A long defaults to 0 until it is set, and create does the same.
     */
    private long date;
    private long create;
    private String description;
    /**
     * Kept as text, unlike the numeric time fields.
     */
    private String studentTotal;
    private SituationListBean situation;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStudentTotal() {
        return studentTotal;
    }

    public void setStudentTotal(String studentTotal) {
        this.studentTotal = studentTotal;
    }

    public SituationListBean getSituation() {
        return situation;
    }

    public void setSituation(SituationListBean situation) {
        this.situation = situation;
    }
}
