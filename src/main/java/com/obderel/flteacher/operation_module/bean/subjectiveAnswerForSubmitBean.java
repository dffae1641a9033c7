package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class subjectiveAnswerForSubmitBean implements Serializable {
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

    public static class PicInfo implements Serializable {
        private String url;
        private int order;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }
    }
}
