/*
 * Serializable parameter holder pairing a timed-transmission flag with a list of
 * TeachingClassBean.Classes items.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.List;

public class HomeWorkCheckedParameterBean implements Serializable {
    private boolean isTimedTransmission;
    /**
     * Unlike the list fields in sibling beans, this one has no initial list, so
     * getListCheckedClass returns null until set.
     */
    private List<TeachingClassBean.Classes> listCheckedClass;

    public boolean isTimedTransmission() {
        return isTimedTransmission;
    }

    public void setTimedTransmission(boolean timedTransmission) {
        isTimedTransmission = timedTransmission;
    }

    public List<TeachingClassBean.Classes> getListCheckedClass() {
        return listCheckedClass;
    }

    public void setListCheckedClass(List<TeachingClassBean.Classes> listCheckedClass) {
        this.listCheckedClass = listCheckedClass;
    }
}
