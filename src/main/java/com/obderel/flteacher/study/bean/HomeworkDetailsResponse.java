/*
 * Carries a result code, a message and the list of answer details as public fields.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class HomeworkDetailsResponse implements Serializable {
    public int code;
    public String msg;

    public List<HomeworkDetailsBean> response;
}
