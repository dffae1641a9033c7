/*
 * Serializable holder for one string value, aeid, exposed only through its getter and setter.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class CommitAnswerBackBean implements Serializable {
    private String aeid;

    public String getAeid() {
        return aeid;
    }

    public void setAeid(String aeid) {
        this.aeid = aeid;
    }
}
