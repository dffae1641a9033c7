/*
 * Public fields for a student's user id, photo URL, name and gender.
 */
package com.obderel.flteacher.im.bean;

public class MyStudent {
    public String FK_USERID;
    public String PHOTOURL;
    public String NAME;
    public String GENDER;
}
