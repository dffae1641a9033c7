/*
 * Serializable holder pairing a school type id with a subject id, read and written through plain
 * getters and setters with no checks.
 */
package com.obderel.flteacher.coursewarestudy.bean;

import java.io.Serializable;

public class BookAndSchoolTypeMapBean implements Serializable {
    private int schoolTypeID;
    private int subjectID;

    public int getSchoolTypeID() {
        return schoolTypeID;
    }

    public void setSchoolTypeID(int schoolTypeID) {
        this.schoolTypeID = schoolTypeID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }
}
