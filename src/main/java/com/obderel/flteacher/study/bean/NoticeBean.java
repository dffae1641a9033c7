/*
 * Holds one notice with its publisher, title, content, times, read and review fields, unread count
 * and attached network files, plus a toString that lists every field. Most strings start empty and
 * the int fields at -1 or 0, so a bean parsed from partial data still returns non-null text.
 * FK_USERID, CHECKTIME and CHECKDESC stay null until set. Only getMEDIA adds logic, shielding
 * callers from a null list.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.NetworkFileBean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class NoticeBean implements Serializable {

    private int NOTICEID;//公告ID
    private String FK_USERID;//发布人ID
    /**
     * Starts at -1 like ISREAD, so -1 means the source never set the value. The setters accept any
     * int.
     */
    private int NOTICEUSERID=-1;
    private String USERNAME="";//发布人名字
    private String PHOTOURL="";//头像
    private String NOTICETITLE="";//公告标题
    private String NOTICECONTENT="";//公告内容
    private String PUBLISHTIME="";//发布时间
    private int ISREAD=-1;//是否已读

    private String PUBLISHDEPT = "";//部门
    /**
     * Starts at 0 rather than -1, so an unset unread count reads as zero.
     */
    private int NOTREADNUM = 0;//未读人数
    private List<NetworkFileBean> MEDIA = new LinkedList<NetworkFileBean>();//公告媒体

    private String CHECKSTATUS = "";//审核状态
    private String NOTICECATEGORY = "";//公告类型
    private String ORGANIZATIONNAME = "";//单位
    private String PHONE = "";//手机
    private String ROW_ID = "";
    /**
     * A boxed Long, so the time can be absent. It stays null until set, and unboxing it into a
     * long without a check throws NullPointerException.
     */
    private Long CHECKTIME;//审核时间
    private String CHECKDESC;
    public int getNOTICEID() {
        return NOTICEID;
    }
    public void setNOTICEID(int nOTICEID) {
        NOTICEID = nOTICEID;
    }
    public String getFK_USERID() {
        return FK_USERID;
    }
    public void setFK_USERID(String fK_USERID) {
        FK_USERID = fK_USERID;
    }
    public int getNOTICEUSERID() {
        return NOTICEUSERID;
    }
    public void setNOTICEUSERID(int nOTICEUSERID) {
        NOTICEUSERID = nOTICEUSERID;
    }
    public String getUSERNAME() {
        return USERNAME;
    }
    public void setUSERNAME(String uSERNAME) {
        USERNAME = uSERNAME;
    }
    public String getPHOTOURL() {
        return PHOTOURL;
    }
    public void setPHOTOURL(String pHOTOURL) {
        PHOTOURL = pHOTOURL;
    }
    public String getNOTICETITLE() {
        return NOTICETITLE;
    }
    public void setNOTICETITLE(String nOTICETITLE) {
        NOTICETITLE = nOTICETITLE;
    }
    public String getNOTICECONTENT() {
        return NOTICECONTENT;
    }
    public void setNOTICECONTENT(String nOTICECONTENT) {
        NOTICECONTENT = nOTICECONTENT;
    }
    public String getPUBLISHTIME() {
        return PUBLISHTIME;
    }
    public void setPUBLISHTIME(String pUBLISHTIME) {
        PUBLISHTIME = pUBLISHTIME;
    }
    public int getISREAD() {
        return ISREAD;
    }
    public void setISREAD(int iSREAD) {
        ISREAD = iSREAD;
    }

    public List<NetworkFileBean> getMEDIA() {
        // When MEDIA is null, for example after setMEDIA(null), this returns a new empty list that
        // is not stored, so items added to it are lost. When MEDIA is set, the stored list itself
        // is returned and edits to it persist.
        return MEDIA != null ? MEDIA : new LinkedList<NetworkFileBean>();
    }

    /**
     * Accepts null without replacing it with an empty list. getMEDIA covers that case on read, but
     * toString prints MEDIA=null.
     */
    public void setMEDIA(List<NetworkFileBean> MEDIA) {
        this.MEDIA = MEDIA;
    }

    public String getPUBLISHDEPT() {
        return PUBLISHDEPT;
    }

    public void setPUBLISHDEPT(String PUBLISHDEPT) {
        this.PUBLISHDEPT = PUBLISHDEPT;
    }

    public int getNOTREADNUM() {
        return NOTREADNUM;
    }

    public void setNOTREADNUM(int NOTREADNUM) {
        this.NOTREADNUM = NOTREADNUM;
    }

    public String getCHECKSTATUS() {
        return CHECKSTATUS;
    }

    public void setCHECKSTATUS(String CHECKSTATUS) {
        this.CHECKSTATUS = CHECKSTATUS;
    }

    public String getNOTICECATEGORY() {
        return NOTICECATEGORY;
    }

    public void setNOTICECATEGORY(String NOTICECATEGORY) {
        this.NOTICECATEGORY = NOTICECATEGORY;
    }

    public String getORGANIZATIONNAME() {
        return ORGANIZATIONNAME;
    }

    public void setORGANIZATIONNAME(String ORGANIZATIONNAME) {
        this.ORGANIZATIONNAME = ORGANIZATIONNAME;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public String getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(String ROW_ID) {
        this.ROW_ID = ROW_ID;
    }

    public Long getCHECKTIME() {
        return CHECKTIME;
    }

    public void setCHECKTIME(Long CHECKTIME) {
        this.CHECKTIME = CHECKTIME;
    }

    public String getCHECKDESC() {
        return CHECKDESC;
    }

    public void setCHECKDESC(String CHECKDESC) {
        this.CHECKDESC = CHECKDESC;
    }

    @Override
    public String toString() {
        // Reads fields directly instead of through getters, so a null MEDIA prints as null. String
        // values appear inside single quotes, except FK_USERID, which is printed without quotes
        // although it is a String.
        return "NoticeBean{" +
                "NOTICEID=" + NOTICEID +
                ", FK_USERID=" + FK_USERID +
                ", NOTICEUSERID=" + NOTICEUSERID +
                ", USERNAME='" + USERNAME + '\'' +
                ", PHOTOURL='" + PHOTOURL + '\'' +
                ", NOTICETITLE='" + NOTICETITLE + '\'' +
                ", NOTICECONTENT='" + NOTICECONTENT + '\'' +
                ", PUBLISHTIME='" + PUBLISHTIME + '\'' +
                ", ISREAD=" + ISREAD +
                ", PUBLISHDEPT='" + PUBLISHDEPT + '\'' +
                ", NOTREADNUM=" + NOTREADNUM +
                ", MEDIA=" + MEDIA +
                ", CHECKSTATUS='" + CHECKSTATUS + '\'' +
                ", NOTICECATEGORY='" + NOTICECATEGORY + '\'' +
                ", ORGANIZATIONNAME='" + ORGANIZATIONNAME + '\'' +
                ", PHONE='" + PHONE + '\'' +
                ", ROW_ID='" + ROW_ID + '\'' +
                ", CHECKTIME=" + CHECKTIME +
                ", CHECKDESC='" + CHECKDESC + '\'' +
                '}';
    }
}
