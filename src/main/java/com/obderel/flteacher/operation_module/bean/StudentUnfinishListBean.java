/*
 * Holds a student's uid and name; SituationItemsBean uses this type for both its finished and
 * unfinish lists.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class StudentUnfinishListBean implements Serializable {
    private String uid;
    private String uname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
