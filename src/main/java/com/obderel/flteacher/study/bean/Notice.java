/*
 * Wraps a status code, message, page count and list of NoticeBean items.
 */
package com.obderel.flteacher.study.bean;

import java.util.List;

public class Notice {


    public int code;
    public String msg;
    public int pageCount;

    public List<NoticeBean> response;
}
