/*
 * Serializable holder pairing an int tag id with a list of ResourceTypeBean.ResourceType items.
 * The constructor sets both fields, and the setters replace them. The list is stored as the same
 * reference the caller passed, so later changes to that list show through getListData.
 */
package com.obderel.flteacher.operation_module.event;

import com.obderel.flteacher.operation_module.bean.ResourceTypeBean;

import java.io.Serializable;
import java.util.List;

public class CheckChapterDataEvent implements Serializable{
    private int tagId;
    private List<ResourceTypeBean.ResourceType> listData;

    public CheckChapterDataEvent(int tagId, List<ResourceTypeBean.ResourceType> listData) {
        this.tagId = tagId;
        this.listData = listData;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public List<ResourceTypeBean.ResourceType> getListData() {
        return listData;
    }

    public void setListData(List<ResourceTypeBean.ResourceType> listData) {
        this.listData = listData;
    }
}
