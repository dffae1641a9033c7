/*
 * Holds one class entry for a grouped list: CLASSID and CLASSNAME, a STUDENTCOUNT, an isOpen flag,
 * an off_on flag and the StudentMemberChildBean entries under the class in PARENT. PARENT starts
 * as an empty ArrayList, so callers can add children without a null check. FK_CLASSID and PARENT
 * are public fields with no accessors.
 */
package com.obderel.flteacher.im.bean;

import java.util.ArrayList;
import java.util.List;

public class StudentMemberGoupBean {
    private static final long serialVersionUID = 1L;
    private int CLASSID;
    private String CLASSNAME;
    private boolean isOpen;//标识是否展开

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * FK_CLASSID is kept apart from the int CLASSID, and neither value is derived from the other
     * here.
     */
    public String FK_CLASSID;
    private int STUDENTCOUNT;
    private boolean off_on=false;//是否选中，true选中，false表示不选中
    public List<StudentMemberChildBean> PARENT=new ArrayList<>();

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getCLASSID() {
        return CLASSID;
    }

    public void setCLASSID(int CLASSID) {
        this.CLASSID = CLASSID;
    }

    public String getCLASSNAME() {
        return CLASSNAME;
    }

    public void setCLASSNAME(String CLASSNAME) {
        this.CLASSNAME = CLASSNAME;
    }

    public int getSTUDENTCOUNT() {
        return STUDENTCOUNT;
    }

    public void setSTUDENTCOUNT(int STUDENTCOUNT) {
        this.STUDENTCOUNT = STUDENTCOUNT;
    }

    public boolean isOff_on() {
        return off_on;
    }

    public void setOff_on(boolean off_on) {
        this.off_on = off_on;
    }
}
