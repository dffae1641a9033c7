/*
 * Bean subclass carrying a response list of StudentMemberGoupBean items, read and replaced through
 * its getter and setter; the list is null until set.
 */
package com.obderel.flteacher.im.bean;

import com.obderel.flteacher.activity.bean.Bean;

import java.util.List;

public class StudentEvaluteResponse extends Bean {
    private List<StudentMemberGoupBean> response;

    public List<StudentMemberGoupBean> getResponse() {
        return response;
    }

    public void setResponse(List<StudentMemberGoupBean> response) {
        this.response = response;
    }
}
