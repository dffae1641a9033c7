/*
 * Serializable holder combining an ExamDataBean under exam, a SubmitExamDataBean under cardInfo,
 * and the fields msg, status, studentID, cardPath, versionNO and blurry. SubmitExamDataTarrtion
 * wraps one instance as its data field, and the setters store nested objects by reference.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class SubmitExamDataRrata implements Serializable {
    private ExamDataBean exam;
    private String msg;
    private int status;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * studentID starts as an empty string, while msg and cardPath start as null.
     */
    private String studentID = "";

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }
    /**
     * cardInfo, like exam, stays null until set.
     */
    private SubmitExamDataBean cardInfo;

    public SubmitExamDataBean getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(SubmitExamDataBean cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getCardPath() {
        return cardPath;
    }

    public void setCardPath(String cardPath) {
        this.cardPath = cardPath;
    }

    public int getVersionNO() {
        return versionNO;
    }

    public void setVersionNO(int versionNO) {
        this.versionNO = versionNO;
    }

    public int getBlurry() {
        return blurry;
    }

    public void setBlurry(int blurry) {
        this.blurry = blurry;
    }

    public ExamDataBean getExam() {
        return exam;
    }

    public void setExam(ExamDataBean exam) {
        this.exam = exam;
    }

    private String cardPath;

    /**
     * The int fields status, versionNO and blurry default to 0 and accept any value.
     */
    private int versionNO;
    private int blurry;

}
