/*
 * Holds the full content of one mail: subject, sender, send time, attachment and read counts,
 * body, the recipient and copy-to strings, attached files and two lists of OAUserInfo.
 * getMailUserList parses a JSON array of users with Gson into a new list. It reads no field of
 * this object, so it gives the same result on any instance.
 */
package com.obderel.flteacher.study.messageOA.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MailDetailInfo {
    public String inboxid;
    public String id;
    public String subject;
    public String sendUserid;
    public String sendUsername;
    public String sendUserPhone;
    public String sendTime;
    public String haveAttache;
    public String attachCnt;
    public String important;
    public String readCnt;
    public String total;
    public String content;
    public String recipient;
    public String copyto;
    public List<OAMessageDetailDataFile> files;
    public List<OAUserInfo> recipientList;
    public List<OAUserInfo> copytoList;

    // Parses a JSON user array; blank or too short input gives an empty list
    public List<OAUserInfo> getMailUserList(String str) {
        List<OAUserInfo> list = new ArrayList<>();
        // Any string of two characters or fewer, such as "[]", holds no element. Gson is skipped
        // and the empty list is returned.
        if (!TextUtils.isEmpty(str) && str.length() > 2) {
            // The anonymous TypeToken subclass keeps the generic element type. This is what makes
            // Gson build OAUserInfo objects instead of untyped maps.
            Type type = new TypeToken<List<OAUserInfo>>() {
            }.getType();
            Gson gson = new Gson();
            // This replaces the empty list. Gson throws on text that is not valid JSON, and a
            // literal null in the JSON makes it return null rather than a list.
            list = gson.fromJson(str, type);
        }
        return list;
    }

    @Override
    public String toString() {
        return "MailDetailInfo{" +
                "inboxid='" + inboxid + '\'' +
                ", id='" + id + '\'' +
                ", subject='" + subject + '\'' +
                ", sendUserid='" + sendUserid + '\'' +
                ", sendUsername='" + sendUsername + '\'' +
                ", sendUserPhone='" + sendUserPhone + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", haveAttache='" + haveAttache + '\'' +
                ", attachCnt='" + attachCnt + '\'' +
                ", important='" + important + '\'' +
                ", readCnt='" + readCnt + '\'' +
                ", total='" + total + '\'' +
                ", content='" + content + '\'' +
                ", recipient='" + recipient + '\'' +
                ", copyto='" + copyto + '\'' +
                ", files=" + files +
                ", recipientList=" + recipientList +
                ", copytoList=" + copytoList +
                '}';
    }
}
