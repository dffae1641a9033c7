/*
 * Holds one homework resource: title, thumb, resource type, several IDs, the url object, and two
 * lists of StudentUnfinishListBean named finished and unfinish. Both lists start empty. amendText
 * starts as an empty string, while xiugai starts null.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One resource of a homework; url is a String, or a list of image urls for type 37. amendText and xiugai are set locally.
 */
public class SituationItemsBean implements Serializable {
    private String title;
    private String thumb;
    private int resourceType;
    private String contentID;
    private String assignmentItemID;
    private String examID;
    /**
     * Typed as Object because its form depends on resourceType, so a reader must check the runtime
     * type, for example with instanceof String, before casting.
     */
    private Object url;
    /**
     * Both lists hold the same StudentUnfinishListBean type; only the list a student is in
     * separates the two groups.
     */
    private List<StudentUnfinishListBean> finished = new ArrayList<>();
    private List<StudentUnfinishListBean> unfinish = new ArrayList<>();
    /**
     * Initialized to "" so getAmendText does not return null unless setAmendText is given null.
     * xiugai has no initializer and stays null until it is set.
     */
    private String amendText = "";
    private String xiugai;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getAssignmentItemID() {
        return assignmentItemID;
    }

    public void setAssignmentItemID(String assignmentItemID) {
        this.assignmentItemID = assignmentItemID;
    }

    public String getExamID() {
        return examID;
    }

    public void setExamID(String examID) {
        this.examID = examID;
    }

    public Object getUrl() {
        return url;
    }

    public void setUrl(Object url) {
        this.url = url;
    }

    public List<StudentUnfinishListBean> getFinished() {
        return finished;
    }

    public void setFinished(List<StudentUnfinishListBean> finished) {
        this.finished = finished;
    }

    public List<StudentUnfinishListBean> getUnfinish() {
        return unfinish;
    }

    public void setUnfinish(List<StudentUnfinishListBean> unfinish) {
        this.unfinish = unfinish;
    }

    public String getAmendText() {
        return amendText;
    }

    public void setAmendText(String amendText) {
        this.amendText = amendText;
    }

    public String getXiugai() {
        return xiugai;
    }

    public void setXiugai(String xiugai) {
        this.xiugai = xiugai;
    }
}
