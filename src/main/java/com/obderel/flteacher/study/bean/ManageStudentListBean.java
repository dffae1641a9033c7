/*
 * Carries one student-management result: an invite code, a list of students and a list of pending
 * applications, each element built from the nested types here. A Student owns its own list of
 * Parent entries, which gives a three-level tree of serializable beans. Nothing here fills or
 * validates the lists, so STUDENT, NOTREVIEW and each PARENTLIST stay null until a setter or
 * deserializer supplies them, and callers must check them before iterating. The nested classes are
 * static, so each can be created and serialized without an outer instance.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class ManageStudentListBean implements Serializable {

    private static final long serialVersionUID = 1L;


    private String INVITECODE = "";
    /**
     * Both lists default to null, unlike INVITECODE, which defaults to an empty string. The
     * getters return the stored reference, so edits to a returned list change this bean.
     */
    private List<Student> STUDENT;
    private List<NotReviewStudent> NOTREVIEW;

    public String getINVITECODE() {
        return INVITECODE;
    }

    public void setINVITECODE(String INVITECODE) {
        this.INVITECODE = INVITECODE;
    }

    public List<NotReviewStudent> getNOTREVIEW() {
        return NOTREVIEW;
    }

    public void setNOTREVIEW(List<NotReviewStudent> NOTREVIEW) {
        this.NOTREVIEW = NOTREVIEW;
    }

    public List<Student> getSTUDENT() {
        return STUDENT;
    }

    public void setSTUDENT(List<Student> STUDENT) {
        this.STUDENT = STUDENT;
    }


    /**
     * One application awaiting handling. Every field except isChecked is a plain copy of incoming
     * data, with strings defaulting to empty and ints to 0.
     */
    public static class NotReviewStudent implements Serializable {

        private static final long serialVersionUID = 1L;
        private String STUDENTNAME = "";
        private String PHONE = "";
        private int RELATION;
        private String APPLYTIME = "";
        private int APPLYID;
        /**
         * A selection flag held alongside the data, false on construction. It is an ordinary
         * non-transient field, so Java serialization writes it together with the data fields.
         */
        private boolean isChecked;

        public int getAPPLYID() {
            return APPLYID;
        }

        public void setAPPLYID(int APPLYID) {
            this.APPLYID = APPLYID;
        }

        public String getAPPLYTIME() {
            return APPLYTIME;
        }

        public void setAPPLYTIME(String APPLYTIME) {
            this.APPLYTIME = APPLYTIME;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public int getRELATION() {
            return RELATION;
        }

        public void setRELATION(int RELATION) {
            this.RELATION = RELATION;
        }

        public String getSTUDENTNAME() {
            return STUDENTNAME;
        }

        public void setSTUDENTNAME(String STUDENTNAME) {
            this.STUDENTNAME = STUDENTNAME;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    public static class Student implements Serializable {


        private static final long serialVersionUID = 1L;


        /**
         * Starts at 2 and stays there unless the source sets it. A Student built without this
         * value therefore reports 2 rather than the int default 0.
         */
        private int GENDER = 2;

        private String USERID;

        private String ADDRESS = "";

        private String BIRTHDAY = "";

        private String PHOTOURL;

        private String STUDENTNAME = "";

        private String PHONE = "";
        /**
         * Begins as "#" and is never derived from STUDENTNAME here. If nothing calls
         * setSortLetters, every student keeps "#".
         */
        private String SortLetters = "#";

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public int getGENDER() {
            return GENDER;
        }

        public void setGENDER(int GENDER) {
            this.GENDER = GENDER;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getBIRTHDAY() {
            return BIRTHDAY;
        }

        public void setBIRTHDAY(String BIRTHDAY) {
            this.BIRTHDAY = BIRTHDAY;
        }

        public String getPHOTOURL() {
            return PHOTOURL;
        }

        public void setPHOTOURL(String PHOTOURL) {
            this.PHOTOURL = PHOTOURL;
        }

        public String getSTUDENTNAME() {
            return STUDENTNAME;
        }

        public void setSTUDENTNAME(String STUDENTNAME) {
            this.STUDENTNAME = STUDENTNAME;
        }

        public String getUSERID() {
            return USERID;
        }

        public void setUSERID(String USERID) {
            this.USERID = USERID;
        }

        /**
         * Declared after the accessors, but it is part of Student's state like the fields above.
         * It is null until set.
         */
        private List<Parent> PARENTLIST;

        public List<Parent> getPARENTLIST() {
            return PARENTLIST;
        }

        public void setPARENTLIST(List<Parent> PARENTLIST) {
            this.PARENTLIST = PARENTLIST;
        }

        public String getSortLetters() {
            return SortLetters;
        }

        public void setSortLetters(String sortLetters) {
            SortLetters = sortLetters;
        }
    }

    public static class Parent implements Serializable {

        private static final long serialVersionUID = 1L;

        private String PARENT_USERID;
        /**
         * Defaults to 6 instead of 0, so a Parent whose relation is never set reports 6.
         */
        private int RELATION = 6;
        private String PARENTNAME = "";
        private String PHONE = "";
        private String EMAIL = "";

        public String getPARENTNAME() {
            return PARENTNAME;
        }

        public String getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(String EMAIL) {
            this.EMAIL = EMAIL;
        }

        public void setPARENTNAME(String PARENTNAME) {
            this.PARENTNAME = PARENTNAME;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public int getRELATION() {
            return RELATION;
        }

        public void setRELATION(int RELATION) {
            this.RELATION = RELATION;
        }

        public String getPARENT_USERID() {
            return PARENT_USERID;
        }

        /**
         * The parameter is named PARENTID, but its value is stored in PARENT_USERID, the field
         * that getPARENT_USERID reads.
         */
        public void setPARENT_USERID(String PARENTID) {
            this.PARENT_USERID = PARENTID;
        }
    }
}
