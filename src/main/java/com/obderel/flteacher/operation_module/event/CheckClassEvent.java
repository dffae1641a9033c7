/*
 * Serializable holder for a list of TeachingClassBean.Classes. The constructor and setter keep the
 * caller's list reference as it is, so the holder and the caller share one list.
 */
package com.obderel.flteacher.operation_module.event;

import com.obderel.flteacher.operation_module.bean.TeachingClassBean;

import java.io.Serializable;
import java.util.List;

public class CheckClassEvent implements Serializable {
    private List<TeachingClassBean.Classes> list;

    public CheckClassEvent(List<TeachingClassBean.Classes> list) {
        this.list = list;
    }

    public List<TeachingClassBean.Classes> getList() {
        return list;
    }

    public void setList(List<TeachingClassBean.Classes> list) {
        this.list = list;
    }
}
