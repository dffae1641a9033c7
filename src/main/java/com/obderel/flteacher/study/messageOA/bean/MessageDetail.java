/*
 * Serializable envelope around a MessageDetailBean with code, message, success and baseUrl
 * strings.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.io.Serializable;

public class MessageDetail implements Serializable{
    public MessageDetailBean data;
    public String code;
    public String message;
    public String success;
    public String baseUrl;
}
