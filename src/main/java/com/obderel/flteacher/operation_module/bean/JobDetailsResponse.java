/*
 * Extends WMbean with a data field holding a JobDetailsDataBean, null until setData is called.
 */
package com.obderel.flteacher.operation_module.bean;

import com.obderel.flteacher.activity.bean.WMbean;

public class JobDetailsResponse extends WMbean {
    private JobDetailsDataBean data;

    public JobDetailsDataBean getData() {
        return data;
    }

    public void setData(JobDetailsDataBean data) {
        this.data = data;
    }
}
