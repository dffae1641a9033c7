/*
 * Holds a list of the same ResourceIntroBean type that ResourceChannelIntroBean uses, so code for
 * one item type serves both lists.
 */
package com.obderel.flteacher.coursewarestudy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceChannelForBookBean implements Serializable {
    private List<ResourceChannelIntroBean.ResourceIntroBean> list = new ArrayList<>();

    public List<ResourceChannelIntroBean.ResourceIntroBean> getList() {
        return list;
    }

    public void setList(List<ResourceChannelIntroBean.ResourceIntroBean> list) {
        this.list = list;
    }
}
