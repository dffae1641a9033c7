/*
 * Bundles a BookInfoBean.Book with a ParentTag and a ChildrenTag in one Serializable event, so a
 * receiver gets the book and both tag levels together. The constructor sets all three, and each
 * has its own getter and setter.
 */
package com.obderel.flteacher.coursewarestudy.event;

import com.obderel.flteacher.coursewarestudy.bean.BookInfoBean;

import java.io.Serializable;

public class CheckChapterEvent implements Serializable {

    private BookInfoBean.Book bookBean;
    private BookInfoBean.ParentTag parentTag;
    private BookInfoBean.ChildrenTag childrenTag;

    /**
     * The arguments are stored as given with no null check, so any of the three may be null.
     */
    public CheckChapterEvent(BookInfoBean.Book bookBean, BookInfoBean.ParentTag parentTag, BookInfoBean.ChildrenTag childrenTag){
        this.bookBean = bookBean;
        this.parentTag = parentTag;
        this.childrenTag = childrenTag;
    }

    public BookInfoBean.Book getBookBean() {
        return bookBean;
    }

    public void setBookBean(BookInfoBean.Book bookBean) {
        this.bookBean = bookBean;
    }

    public BookInfoBean.ParentTag getParentTag() {
        return parentTag;
    }

    public void setParentTag(BookInfoBean.ParentTag parentTag) {
        this.parentTag = parentTag;
    }

    public BookInfoBean.ChildrenTag getChildrenTag() {
        return childrenTag;
    }

    public void setChildrenTag(BookInfoBean.ChildrenTag childrenTag) {
        this.childrenTag = childrenTag;
    }
}
