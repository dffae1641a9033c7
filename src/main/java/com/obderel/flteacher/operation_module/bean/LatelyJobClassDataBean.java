/*
 * Serializable wrapper around a list of LatelyJobClassBean entries, which LatelyJobClassResponse
 * carries as data.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LatelyJobClassDataBean implements Serializable {
    /**
     * Starts empty, so getClasses is non-null unless null is set.
     */
    private List<LatelyJobClassBean> classes = new ArrayList<>();

    public List<LatelyJobClassBean> getClasses() {
        return classes;
    }

    public void setClasses(List<LatelyJobClassBean> classes) {
        this.classes = classes;
    }
}
