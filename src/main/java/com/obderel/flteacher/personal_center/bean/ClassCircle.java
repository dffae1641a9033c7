/*
 * Holds a response envelope: status code, message, page count and class-circle payload.
 */
package com.obderel.flteacher.personal_center.bean;

public class ClassCircle {
    public int code;
    public String msg;
    public int pageCount;
    public ClassCircleResponse response;
}
