package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

/**
 * Extra card info; the student number read from the card.
 */
public class Extra implements Serializable {
    private String studentID;

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }
}
