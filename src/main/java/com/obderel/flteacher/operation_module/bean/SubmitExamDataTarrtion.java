/*
 * Serializable wrapper whose data field holds one SubmitExamDataRrata, null until setData is
 * called.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class SubmitExamDataTarrtion implements Serializable {
    private SubmitExamDataRrata data;

    public SubmitExamDataRrata getData() {
        return data;
    }

    public void setData(SubmitExamDataRrata data) {
        this.data = data;
    }
}
