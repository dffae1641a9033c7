/*
 * Serializable wrapper around a list of HistoryBean entries; HistoryJobResponse carries it as
 * data.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryJobDataBean implements Serializable {
    /**
     * Starts empty, so reads are non-null unless null is set.
     */
    private List<HistoryBean> situation = new ArrayList<>();

    public List<HistoryBean> getSituation() {
        return situation;
    }

    public void setSituation(List<HistoryBean> situation) {
        this.situation = situation;
    }
}
