/*
 * Extends WMbean with a data field holding a LatelyJobClassDataBean, null until setData is called.
 */
package com.obderel.flteacher.operation_module.bean;

import com.obderel.flteacher.activity.bean.WMbean;

public class LatelyJobClassResponse extends WMbean {
    private LatelyJobClassDataBean data;

    public LatelyJobClassDataBean getData() {
        return data;
    }

    public void setData(LatelyJobClassDataBean data) {
        this.data = data;
    }
}
