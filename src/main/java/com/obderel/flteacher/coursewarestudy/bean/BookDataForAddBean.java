/*
 * Wraps a list of BookInfoBean.Book items; the list starts empty, so the getter returns null only
 * after setTextbook is given null.
 */
package com.obderel.flteacher.coursewarestudy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Textbooks of one version that can be added.
 */
public class BookDataForAddBean implements Serializable {
    private List<BookInfoBean.Book> textbook = new ArrayList<>();

    public List<BookInfoBean.Book> getTextbook() {
        return textbook;
    }

    public void setTextbook(List<BookInfoBean.Book> textbook) {
        this.textbook = textbook;
    }
}
