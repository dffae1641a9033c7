/*
 * Holds one assignment's details: content text, IDs, subject name, publish and late-finish times,
 * a list of media items and a nested block of three counts. The nested HomeWorkMediaBean and
 * Static classes are static and Serializable, so the whole object graph can be written with Java
 * serialization. Strings default to empty, ints to 0, and MEDIA and STATIS to null, so callers
 * must null-check those two before use.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class NewHomeWorkDetailsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String HOMEWORKCONTENT = "";
    private int HOMEWORKID;
    private int SUBJECTID;
    private String SUBJECTNAME = "";
    private String PUBLISHTIME = "";
    private String LATEFINISHTIME = "";

    /**
     * Has no default list, unlike MaintenanceRecordBean's media field, which starts with an empty
     * one. getMEDIA returns null until setMEDIA or a deserializer supplies a list.
     */
    private List<HomeWorkMediaBean> MEDIA;

    /**
     * Typed by the fully qualified name of the nested Static class, which is the same type as
     * plain Static inside this class.
     */
    private com.obderel.flteacher.study.bean.NewHomeWorkDetailsBean.Static  STATIS;

    public String getHOMEWORKCONTENT() {
        return HOMEWORKCONTENT;
    }

    public void setHOMEWORKCONTENT(String HOMEWORKCONTENT) {
        this.HOMEWORKCONTENT = HOMEWORKCONTENT;
    }

    public int getHOMEWORKID() {
        return HOMEWORKID;
    }

    public void setHOMEWORKID(int HOMEWORKID) {
        this.HOMEWORKID = HOMEWORKID;
    }

    public int getSUBJECTID() {
        return SUBJECTID;
    }




    public String getLATEFINISHTIME() {
        return LATEFINISHTIME;
    }

    public void setLATEFINISHTIME(String LATEFINISHTIME) {
        this.LATEFINISHTIME = LATEFINISHTIME;
    }

    public void setSUBJECTID(int SUBJECTID) {
        this.SUBJECTID = SUBJECTID;
    }

    public String getSUBJECTNAME() {
        return SUBJECTNAME;
    }

    public void setSUBJECTNAME(String SUBJECTNAME) {
        this.SUBJECTNAME = SUBJECTNAME;
    }

    public String getPUBLISHTIME() {
        return PUBLISHTIME;
    }

    public void setPUBLISHTIME(String PUBLISHTIME) {
        this.PUBLISHTIME = PUBLISHTIME;
    }

    public List<HomeWorkMediaBean> getMEDIA() {
        return MEDIA;
    }

    public void setMEDIA(List<HomeWorkMediaBean> MEDIA) {
        this.MEDIA = MEDIA;
    }

    public com.obderel.flteacher.study.bean.NewHomeWorkDetailsBean.Static getSTATIS() {
        return STATIS;
    }

    public void setSTATIS(com.obderel.flteacher.study.bean.NewHomeWorkDetailsBean.Static STATIS) {
        this.STATIS = STATIS;
    }

    public static class HomeWorkMediaBean  implements Serializable   {

        private static final long serialVersionUID = 1L;

        /**
         * Both fields are unset by default: MEDIATYPE is 0 and MEDIAURL is null until assigned.
         */
        private int MEDIATYPE;
        private String MEDIAURL;

        public int getMEDIATYPE() {
            return MEDIATYPE;
        }

        public void setMEDIATYPE(int MEDIATYPE) {
            this.MEDIATYPE = MEDIATYPE;
        }

        public String getMEDIAURL() {
            return MEDIAURL;
        }

        public void setMEDIAURL(String MEDIAURL) {
            this.MEDIAURL = MEDIAURL;
        }
    }


    public static class Static implements Serializable {


        private static final long serialVersionUID = 1L;

        /**
         * Three independent int counts with no relation enforced between them. Each is 0 until
         * set.
         */
        private int ISANSWER;
        private int ISNOTANSWER;
        private int ISNOTREAD;

        public int getISANSWER() {
            return ISANSWER;
        }

        public void setISANSWER(int ISANSWER) {
            this.ISANSWER = ISANSWER;
        }

        public int getISNOTANSWER() {
            return ISNOTANSWER;
        }

        public void setISNOTANSWER(int ISNOTANSWER) {
            this.ISNOTANSWER = ISNOTANSWER;
        }

        public int getISNOTREAD() {
            return ISNOTREAD;
        }

        public void setISNOTREAD(int ISNOTREAD) {
            this.ISNOTREAD = ISNOTREAD;
        }
    }
}
