/*
 * Holds one new-message prompt: title, small title, icon, current time, read flag, an ID, an int
 * APPCODE and an APPURL string, with plain accessors and no logic. Every string except APPURL
 * defaults to empty, so APPURL is the only one that can be null on a fresh bean. ID, ISREAD and
 * APPCODE default to 0.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

//新消息提示
public class NewMessageBean implements Serializable {

    /**
     * Fixing serialVersionUID at 1L keeps serialized instances readable after compatible field
     * changes. Without it, the JVM would compute a new ID from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String CURRENTTIME = "";

    private String ICON = "";

    private int ID;

    private int ISREAD;

    private String SMALLTITLE = "";

    private String TITLE = "";
    
    private int APPCODE;

    private String APPURL;

    public String getCURRENTTIME() {
        return CURRENTTIME;
    }

    public void setCURRENTTIME(String CURRENTTIME) {
        this.CURRENTTIME = CURRENTTIME;
    }

    public String getICON() {
        return ICON;
    }

    public void setICON(String ICON) {
        this.ICON = ICON;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getISREAD() {
        return ISREAD;
    }

    public void setISREAD(int ISREAD) {
        this.ISREAD = ISREAD;
    }

    public String getSMALLTITLE() {
        return SMALLTITLE;
    }

    public void setSMALLTITLE(String SMALLTITLE) {
        this.SMALLTITLE = SMALLTITLE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public int getAPPCODE() {
        return APPCODE;
    }

    public void setAPPCODE(int aPPCODE) {
        APPCODE = aPPCODE;
    }

    public String getAPPURL() {
        return APPURL;
    }

    public void setAPPURL(String aPPURL) {
        APPURL = aPPURL;
    }


}
