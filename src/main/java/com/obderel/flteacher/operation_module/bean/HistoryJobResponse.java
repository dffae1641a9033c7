/*
 * Extends WMbean with a data field holding a HistoryJobDataBean; data stays null until setData is
 * called.
 */
package com.obderel.flteacher.operation_module.bean;

import com.obderel.flteacher.activity.bean.WMbean;

public class HistoryJobResponse extends WMbean {
    private HistoryJobDataBean data;

    public HistoryJobDataBean getData() {
        return data;
    }

    public void setData(HistoryJobDataBean data) {
        this.data = data;
    }
}
