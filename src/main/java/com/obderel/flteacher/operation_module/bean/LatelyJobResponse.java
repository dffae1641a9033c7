/*
 * Holds a LatelyJobDataBean as data; unlike its sibling responses, it neither extends WMbean nor
 * implements Serializable.
 */
package com.obderel.flteacher.operation_module.bean;

public class LatelyJobResponse {
    private LatelyJobDataBean data;

    public LatelyJobDataBean getData() {
        return data;
    }

    public void setData(LatelyJobDataBean data) {
        this.data = data;
    }
}
