/*
 * Describes one mail as it sits in a mailbox: its ids, star and read state and box type, the
 * neighbouring preMail and nextMail, and a nested MailDetailInfo with the full content. toString
 * prints the nested part through its own toString.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class MailDetail {
    public String id;
    public String mailid;
    public String starTarget;
    public String read;
    public String boxType;
    public String preMail;
    public String nextMail;
    public MailDetailInfo mailInfo;

    @Override
    public String toString() {
        return "MailDetail{" +
                "id='" + id + '\'' +
                ", mailid='" + mailid + '\'' +
                ", starTarget='" + starTarget + '\'' +
                ", read='" + read + '\'' +
                ", boxType='" + boxType + '\'' +
                ", preMail='" + preMail + '\'' +
                ", nextMail='" + nextMail + '\'' +
                ", mailInfo=" + mailInfo +
                '}';
    }
}
