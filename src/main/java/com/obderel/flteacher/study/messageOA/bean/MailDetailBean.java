/*
 * Response envelope for one mail: a MailDetail in data beside the string fields code, message,
 * success and baseUrl. toString prints each of them, nesting the MailDetail text.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class MailDetailBean {
    public MailDetail data;
    public String code;
    public String message;
    public String success;
    public String baseUrl;

    @Override
    public String toString() {
        return "MailDetailBean{" +
                "baseUrl='" + baseUrl + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                ", message='" + message + '\'' +
                ", success='" + success + '\'' +
                '}';
    }
}
