/*
 * Holds one subjective answer in several forms at once: a list of PicInfo pictures, text, a write
 * image, a vdeoURL string and an option ID. Any of these may be null, since none has an
 * initializer. PicInfo pairs an image url with an int order, and subjectiveAnswerForSubmitBean
 * extends it.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One answer of a subjective question, parsed from the answer JSON.
 */
public class SubjectiveAnswerBean implements Serializable {
    private List<PicInfo> picUrl;
    private String text;
    private String writeImage;
    private String vdeoURL;
    private String optionId;

    public List<PicInfo> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<PicInfo> picUrl) {
        this.picUrl = picUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWriteImage() {
        return writeImage;
    }

    public void setWriteImage(String writeImage) {
        this.writeImage = writeImage;
    }

    public String getVdeoURL() {
        return vdeoURL;
    }

    public void setVdeoURL(String vdeoURL) {
        this.vdeoURL = vdeoURL;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public static class PicInfo implements Serializable {
        private String url;
        /**
         * The order is only stored; this list keeps whatever sequence it was set with, so sorting
         * the pictures by order is left to the caller.
         */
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
