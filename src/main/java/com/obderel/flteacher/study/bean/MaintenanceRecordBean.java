/*
 * Holds one record's content text, creation date, creator and repair-user details, read and status
 * codes, attached media and an extra int named flog, with plain getters and setters and no logic
 * between them. Int fields start at -1 and most strings start empty, so a caller can tell an unset
 * int from a real one and can use the strings without null checks. The exceptions are the two
 * user-ID strings, and any field later set to null.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.MediaBean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class MaintenanceRecordBean implements Serializable {

    private String CONTENT = "";

    private String CREATDATE = "";

    /**
     * Both read flags and STATUS start at -1, and no setter checks or normalises the value. A -1
     * after parsing therefore means either the source left the field out or it sent -1 itself.
     */
    private int CREATISREAD = -1;

    private String CREATUSERID;

    private String CREATUSERNAME = "";
    private String CREATUSERPHONE = "";





    private int ID = -1;

    private int REPAIRISREAD = -1;

    private String REPAIRUSERID;

    private String REPAIRUSERNAME = "";

    private String REPAIRUSERPHONE = "";

    private int STATUS = -1;




    /**
     * Starts as an empty LinkedList, so a new bean's media can be iterated or appended to at once.
     * getMEDIA returns this same list, so changes made through it land in the bean. After
     * setMEDIA(null), later getMEDIA calls return null.
     */
    private List<MediaBean> MEDIA = new LinkedList<>();

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String cONTENT) {
        CONTENT = cONTENT;
    }

    public String getCREATDATE() {
        return CREATDATE;
    }

    public void setCREATDATE(String cREATDATE) {
        CREATDATE = cREATDATE;
    }

    public int getCREATISREAD() {
        return CREATISREAD;
    }

    public void setCREATISREAD(int cREATISREAD) {
        CREATISREAD = cREATISREAD;
    }

    public String getCREATUSERID() {
        return CREATUSERID;
    }

    public void setCREATUSERID(String cREATUSERID) {
        CREATUSERID = cREATUSERID;
    }

    public String getCREATUSERNAME() {
        return CREATUSERNAME;
    }

    public void setCREATUSERNAME(String cREATUSERNAME) {
        CREATUSERNAME = cREATUSERNAME;
    }

    public String getCREATUSERPHONE() {
        return CREATUSERPHONE;
    }

    public void setCREATUSERPHONE(String cREATUSERPHONE) {
        CREATUSERPHONE = cREATUSERPHONE;
    }



    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getREPAIRISREAD() {
        return REPAIRISREAD;
    }

    public void setREPAIRISREAD(int rEPAIRISREAD) {
        REPAIRISREAD = rEPAIRISREAD;
    }

    public String getREPAIRUSERID() {
        return REPAIRUSERID;
    }

    public void setREPAIRUSERID(String rEPAIRUSERID) {
        REPAIRUSERID = rEPAIRUSERID;
    }

    public String getREPAIRUSERNAME() {
        return REPAIRUSERNAME;
    }

    public void setREPAIRUSERNAME(String rEPAIRUSERNAME) {
        REPAIRUSERNAME = rEPAIRUSERNAME;
    }

    public String getREPAIRUSERPHONE() {
        return REPAIRUSERPHONE;
    }

    public void setREPAIRUSERPHONE(String rEPAIRUSERPHONE) {
        REPAIRUSERPHONE = rEPAIRUSERPHONE;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int sTATUS) {
        STATUS = sTATUS;
    }




    public List<MediaBean> getMEDIA() {
        return MEDIA;
    }

    public void setMEDIA(List<MediaBean> mEDIA) {
        MEDIA = mEDIA;
    }



    private int flog = -1;


    public int getFlog() {
        return flog;
    }

    public void setFlog(int flog) {
        this.flog = flog;
    }
}
