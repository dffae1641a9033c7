/*
 * Serializable holder of submission fields: string eid, version, cardnum and examTitle, a long
 * date, int fields no, pageCount, currentPage, belong, recognizerNo, exerciseCount, exerciseTotal
 * and cardType, plus an Extra object. Fields are declared between the accessors rather than
 * grouped, but each is read and written only through its own getter and setter.
 * SubmitExamDataRrata holds one of these as cardInfo.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class SubmitExamDataBean implements Serializable {
    /**
     * eid and examTitle start as empty strings, while version and cardnum start as null.
     */
    private String eid = "";
    /**
     * date is a long with no unit conversion applied here; it defaults to 0.
     */
    private long date;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * These three ints default to 0, and nothing here checks currentPage against pageCount.
     */
    private int no,pageCount,currentPage;


    private int belong;
    private int recognizerNo;

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public int getRecognizerNo() {
        return recognizerNo;
    }

    public void setRecognizerNo(int recognizerNo) {
        this.recognizerNo = recognizerNo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public void setExerciseCount(int exerciseCount) {
        this.exerciseCount = exerciseCount;
    }

    public int getExerciseTotal() {
        return exerciseTotal;
    }

    public void setExerciseTotal(int exerciseTotal) {
        this.exerciseTotal = exerciseTotal;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    private String version;
    private int exerciseCount;
    private int exerciseTotal;
    /**
     * extra has no default and stays null until setExtra is called.
     */
    private Extra extra;

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    private String cardnum;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    private int cardType;

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    private String examTitle="";
}
