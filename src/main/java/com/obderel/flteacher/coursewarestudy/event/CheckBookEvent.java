/*
 * Wraps one BookInfoBean.Book in a Serializable event object; the constructor sets it, and the
 * getter and setter read or replace it.
 */
package com.obderel.flteacher.coursewarestudy.event;

import com.obderel.flteacher.coursewarestudy.bean.BookInfoBean;

import java.io.Serializable;

public class CheckBookEvent implements Serializable {

    private BookInfoBean.Book checkBookBean;

    public CheckBookEvent(BookInfoBean.Book checkBookBean){
        this.checkBookBean = checkBookBean;
    }

    public BookInfoBean.Book getCheckBookBean() {
        return checkBookBean;
    }

    public void setCheckBookBean(BookInfoBean.Book checkBookBean) {
        this.checkBookBean = checkBookBean;
    }
}
