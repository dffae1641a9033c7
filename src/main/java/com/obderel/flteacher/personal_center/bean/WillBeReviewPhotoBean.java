/*
 * Carries one photo record as plain string fields plus a local isChecked selection flag.
 * WillBeReviewPhotoResponse wraps a list of these records, and each getter returns exactly what
 * its setter stored.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

public class WillBeReviewPhotoBean implements Serializable {


    /**
     * Fixed at 1, so serialized instances stay readable after class changes as long as the fields
     * remain compatible.
     */
    private static final long serialVersionUID = 1L;
    private String PHOTOURL;//图片地址
    private String ALBUMNAME;//相册名称
    private String CLASSALBUMPHOTOID;
    private String FK_CLASSALBUMID;
    private String CREATETIME;
    private String FK_USERID;
    private String USERNAME;
    private String USERPHOTOURL;

    public String getCLASSALBUMPHOTOID() {
        return CLASSALBUMPHOTOID;
    }

    public void setCLASSALBUMPHOTOID(String CLASSALBUMPHOTOID) {
        this.CLASSALBUMPHOTOID = CLASSALBUMPHOTOID;
    }

    public String getFK_CLASSALBUMID() {
        return FK_CLASSALBUMID;
    }

    public void setFK_CLASSALBUMID(String FK_CLASSALBUMID) {
        this.FK_CLASSALBUMID = FK_CLASSALBUMID;
    }

    public String getALBUMNAME() {
        return ALBUMNAME;
    }

    public void setALBUMNAME(String ALBUMNAME) {
        this.ALBUMNAME = ALBUMNAME;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    /**
     * Not part of the record's data; starts false, and as a normal field Java serialization
     * carries it along with the rest.
     */
    private boolean isChecked = false;//是否选中

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getPHOTOURL() {
        return PHOTOURL;
    }

    public void setPHOTOURL(String PHOTOURL) {
        this.PHOTOURL = PHOTOURL;
    }

    public String getFK_USERID() {
        return FK_USERID;
    }

    public void setFK_USERID(String FK_USERID) {
        this.FK_USERID = FK_USERID;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getUSERPHOTOURL() {
        return USERPHOTOURL;
    }

    public void setUSERPHOTOURL(String USERPHOTOURL) {
        this.USERPHOTOURL = USERPHOTOURL;
    }

    /**
     * Static accessor for the constant serialVersionUID; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
