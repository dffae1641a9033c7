package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

/**
 * A class (or a course of it) the teacher gives homework to; also posted as an EventBus event.
 */
public class LatelyJobClassBean implements Serializable {
    private int id;
    private String title;
    private String subject;
    private int subjectID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }
}
