/*
 * Serializable payload for LatelyJobResponse, holding a list of LatelyJobBean, a list of
 * LatelyJobClassBean under subject, and an int total.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LatelyJobDataBean implements Serializable {
    /**
     * Both lists start empty, so reads are non-null unless null is set.
     */
    private List<LatelyJobBean> list = new ArrayList<>();
    private List<LatelyJobClassBean> subject = new ArrayList<>();
    /**
     * total is set separately, not computed from list.size().
     */
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<LatelyJobBean> getList() {
        return list;
    }

    public void setList(List<LatelyJobBean> list) {
        this.list = list;
    }

    public List<LatelyJobClassBean> getSubject() {
        return subject;
    }

    public void setSubject(List<LatelyJobClassBean> subject) {
        this.subject = subject;
    }
}
