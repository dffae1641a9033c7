/*
 * Pairs an int class id with its title as plain fields with no checks; the id reads as 0 until
 * set.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class ClassListBean implements Serializable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
