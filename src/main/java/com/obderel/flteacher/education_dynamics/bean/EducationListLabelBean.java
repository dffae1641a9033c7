package com.obderel.flteacher.education_dynamics.bean;

import java.io.Serializable;

/**
 * An education news topic (label in the title popup).
 */
public class EducationListLabelBean implements Serializable {
    private int ID;
    private String NAME;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
}
