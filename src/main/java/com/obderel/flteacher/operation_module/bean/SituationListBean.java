/*
 * Serializable holder of three lists: ClassListBean under classList, StudentUnfinishListBean under
 * unfinish and SituationItemsBean under items.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SituationListBean implements Serializable {
    /**
     * All three lists start empty, so getters return non-null lists unless a setter is passed
     * null; setters store the caller's list itself.
     */
    private List<ClassListBean> classList = new ArrayList<>();
    private List<StudentUnfinishListBean> unfinish = new ArrayList<>();
    private List<SituationItemsBean> items = new ArrayList<>();

    public List<ClassListBean> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassListBean> classList) {
        this.classList = classList;
    }

    public List<SituationItemsBean> getItems() {
        return items;
    }

    public void setItems(List<SituationItemsBean> items) {
        this.items = items;
    }

    public List<StudentUnfinishListBean> getUnfinish() {
        return unfinish;
    }

    public void setUnfinish(List<StudentUnfinishListBean> unfinish) {
        this.unfinish = unfinish;
    }
}
