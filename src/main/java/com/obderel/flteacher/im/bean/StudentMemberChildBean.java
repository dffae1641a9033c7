/*
 * Holds one member entry for a grouped member list: an FK_USERID, a NAME, a REVIEWCOUNT, a list of
 * MyStudent entries and an off_on flag. Most values go through plain getters and setters.
 * PARENT_USERID and STUDENT are public fields with no accessors and are read or written directly.
 */
package com.obderel.flteacher.im.bean;

import java.util.List;

public class StudentMemberChildBean {
    private static final long serialVersionUID = 1L;
    private String FK_USERID;
    private String NAME;
    public String PARENT_USERID;
    private int REVIEWCOUNT;
    /**
     * STUDENT has no initializer, so it stays null until a caller assigns it.
     */
    public List<MyStudent> STUDENT;
    private boolean off_on=false;//是否选中，true选中，false表示不选中

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public int getREVIEWCOUNT() {
        return REVIEWCOUNT;
    }

    public void setREVIEWCOUNT(int REVIEWCOUNT) {
        this.REVIEWCOUNT = REVIEWCOUNT;
    }

    public String getFK_USERID() {
        return FK_USERID;
    }

    public void setFK_USERID(String FK_USERID) {
        this.FK_USERID = FK_USERID;
    }

    public boolean isOff_on() {
        return off_on;
    }

    public void setOff_on(boolean off_on) {
        this.off_on = off_on;
    }
}
