/*
 * Holds a JPush IM user, a list of StudentToParentBean entries and a sort-letter string, each set
 * and read through plain accessors or the public field.
 */
package com.obderel.flteacher.im.bean;

import com.obderel.flteacher.activity.bean.StudentToParentBean;

import java.util.List;

public class SortModel {

    private cn.jpush.im.android.api.model.UserInfo timUser;
    public List<StudentToParentBean> students ;
    private String sortLetters;
    /**
     * Returns the user stored by setTIMUserProfile, or null before that setter is called.
     */
    public cn.jpush.im.android.api.model.UserInfo geTIMUserProfile() {
        return timUser;
    }

    public void setTIMUserProfile(cn.jpush.im.android.api.model.UserInfo user) {
        this.timUser = user;
    }
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
