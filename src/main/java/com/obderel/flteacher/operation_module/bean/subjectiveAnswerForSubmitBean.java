/*
 * Holds an id and a list of pictures to submit; the list starts empty rather than null.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class subjectiveAnswerForSubmitBean implements Serializable {
    /**
     * Its PicInfo adds nothing to SubjectiveAnswerBean.PicInfo, so each entry carries only a url
     * and an order, and it can be used wherever the parent type is expected.
     */
    private List<PicInfo> picUrl = new ArrayList<>();
    private String id;

    public List<PicInfo> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<PicInfo> picUrl) {
        this.picUrl = picUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same shape as a parsed answer's picture.
     */
    public static class PicInfo extends SubjectiveAnswerBean.PicInfo {
    }
}
