/*
 * Wraps a status code, message, page count and NoticePeople list.
 */
package com.obderel.flteacher.study.bean;

import java.util.List;

public class NoticePeopleBase {

    public int code;
    public String msg;
    public int pageCount;
    public List<NoticePeople> response;
}
