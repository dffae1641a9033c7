/*
 * Serializable record of one grade: its ID, organization ID, code, name, enrollment year, grade
 * type and graduation value, each with a plain getter and setter. Int fields start at -1 and
 * strings start empty.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

public class GradeBean implements Serializable {


    private int GRADEID = -1;
    private int FK_ORGANIZTIONID = -1;
    private String CODE = "";
    private String NAME = "";
    /**
     * The enrollment year is kept as a String, so its format is whatever the caller sets; nothing
     * here parses it.
     */
    private String ENROLLYEAR = "";
    private int GRADETYPE = -1;
    /**
     * GRADUATION is a bare int, and this class gives no meaning to any of its values beyond the -1
     * default.
     */
    private int GRADUATION = -1;

    public int getGRADEID() {
        return GRADEID;
    }

    public void setGRADEID(int gRADEID) {
        GRADEID = gRADEID;
    }


    public String getENROLLYEAR() {
        return ENROLLYEAR;
    }

    public void setENROLLYEAR(String eNROLLYEAR) {
        ENROLLYEAR = eNROLLYEAR;
    }

    public int getGRADETYPE() {
        return GRADETYPE;
    }

    public void setGRADETYPE(int gRADETYPE) {
        GRADETYPE = gRADETYPE;
    }

    public int getGRADUATION() {
        return GRADUATION;
    }

    public void setGRADUATION(int gRADUATION) {
        GRADUATION = gRADUATION;
    }

    public int getFK_ORGANIZTIONID() {
        return FK_ORGANIZTIONID;
    }

    public void setFK_ORGANIZTIONID(int fK_ORGANIZTIONID) {
        FK_ORGANIZTIONID = fK_ORGANIZTIONID;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String cODE) {
        CODE = cODE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String nAME) {
        NAME = nAME;
    }


}
