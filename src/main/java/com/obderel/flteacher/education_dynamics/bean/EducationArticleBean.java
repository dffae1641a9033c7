/*
 * Serializable article record parsed with Gson in EducationDynamicMainActivity; under Gson's
 * default naming, the JSON keys must match these upper-case field names, so renaming a field
 * breaks parsing.
 */
package com.obderel.flteacher.education_dynamics.bean;

import java.io.Serializable;

/**
 * An article of a topic; CONTENT (html) comes with the detail call.
 */
public class EducationArticleBean implements Serializable {
    private int ID;
    private String TITLE;
    private String IMAGEURL;
    private String CREATETIME;
    /**
     * The activity replaces a null value with an empty string before loading it into the WebView.
     */
    private String CONTENT;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getIMAGEURL() {
        return IMAGEURL;
    }

    public void setIMAGEURL(String IMAGEURL) {
        this.IMAGEURL = IMAGEURL;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }
}
