/*
 * Envelope holding a MailListInfo page with success, total and baseUrl strings.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class MailListBean {
    public MailListInfo data;
    public String success;
    public String total;
    public String baseUrl;
}
