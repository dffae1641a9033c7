/*
 * Holds one row of a mail list: ids, star and read state, subject, recipient, sender, send time,
 * attachment and importance flags, read counts and the box it belongs to. Every field is a String,
 * flags and counts included, so callers must parse values before comparing or counting. toString
 * prints all fields except boxType.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class MailInfo {
    public String id;
    public String mailid;
    public String starTarget;
    public String read;
    public String subject;
    public String recipient;
    public String sendUserid;
    public String sendUsername;
    public String sendTime;
    public String haveAttach;
    public String important;
    public String readCnt;
    public String total;
    public String boxType;

    @Override
    public String toString() {
        return "MailInfo{" +
                "id='" + id + '\'' +
                ", mailid='" + mailid + '\'' +
                ", starTarget='" + starTarget + '\'' +
                ", read='" + read + '\'' +
                ", subject='" + subject + '\'' +
                ", recipient='" + recipient + '\'' +
                ", sendUserid='" + sendUserid + '\'' +
                ", sendUsername='" + sendUsername + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", haveAttach='" + haveAttach + '\'' +
                ", important='" + important + '\'' +
                ", readCnt='" + readCnt + '\'' +
                ", total='" + total + '\'' +
                '}';
    }
}
