/*
 * Envelope holding a list of OAMessageReadUser entries with code, message, success and baseUrl
 * strings. toString prints the list through each entry's own toString.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.util.List;

public class OAMessageReadUserBean {
    public List<OAMessageReadUser> data;
    public String code;
    public String message;
    public String success;
    public String baseUrl;

    @Override
    public String toString() {
        return "OAMessageReadUserBean{" +
                "baseUrl='" + baseUrl + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                ", message='" + message + '\'' +
                ", success='" + success + '\'' +
                '}';
    }
}
