/*
 * A tree node for building a selectable hierarchy: OBJID, OBJTYPE and OBJNAME identify the node,
 * OBJLIST holds its children and parentBean points back up. The boolean fields record checked,
 * expanded and other per-node state. Setting OBJLIST does not set each child's parentBean, so code
 * that builds the tree must link both directions itself, or parent lookups return null.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class NoticeTreeServiceBean implements Serializable {
    private String OBJID;// ID,
    private String OBJTYPE;// 类型,
    private String OBJNAME = "";// 名称
    /**
     * Starts as an empty LinkedList, so a leaf can be iterated without a null check.
     * setOBJLIST(null) removes that guarantee.
     */
    private List<NoticeTreeServiceBean> OBJLIST= new LinkedList<>();
    private boolean isChecked = false;
    private boolean isExpanded = false;
    private boolean isChildChecked = false;
    /**
     * Starts empty and is never computed from OBJNAME here. It changes only through
     * setSortLetters.
     */
    private String sortLetters = "";// 显示数据拼音的首字母
    private String DEPT_CLASS_NAME = "";
    /**
     * Defaults to -1, which separates an unset value from a 0 set by the source.
     */
    private int USERTYPE = -1;
    private boolean isAdd = false;
    private boolean isSchool = false;
    private boolean isClassTea = false;
    /**
     * Back-reference to the enclosing node. Because the node is Serializable, serializing any node
     * also writes its parent and, through the parent's OBJLIST, its siblings. Java serialization
     * resolves the resulting cycle by reference.
     */
    private NoticeTreeServiceBean parentBean;

    public String getOBJID() {
        return OBJID;
    }

    public void setOBJID(String OBJID) {
        this.OBJID = OBJID;
    }

    public String getOBJTYPE() {
        return OBJTYPE;
    }

    public void setOBJTYPE(String OBJTYPE) {
        this.OBJTYPE = OBJTYPE;
    }

    public String getOBJNAME() {
        return OBJNAME;
    }

    public void setOBJNAME(String OBJNAME) {
        this.OBJNAME = OBJNAME;
    }

    public List<NoticeTreeServiceBean> getOBJLIST() {
        return OBJLIST;
    }

    public void setOBJLIST(List<NoticeTreeServiceBean> OBJLIST) {
        this.OBJLIST = OBJLIST;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isChildChecked() {
        return isChildChecked;
    }

    public void setChildChecked(boolean childChecked) {
        isChildChecked = childChecked;
    }


    public boolean isSchool() {
        return isSchool;
    }

    public void setSchool(boolean school) {
        isSchool = school;
    }

    public boolean isClassTea() {
        return isClassTea;
    }

    public void setClassTea(boolean classTea) {
        isClassTea = classTea;
    }

    public NoticeTreeServiceBean getParentBean() {
        return parentBean;
    }

    public void setParentBean(NoticeTreeServiceBean parentBean) {
        this.parentBean = parentBean;
    }

    public String getDEPT_CLASS_NAME() {
        return DEPT_CLASS_NAME;
    }

    public void setDEPT_CLASS_NAME(String DEPT_CLASS_NAME) {
        this.DEPT_CLASS_NAME = DEPT_CLASS_NAME;
    }

    public int getUSERTYPE() {
        return USERTYPE;
    }

    public void setUSERTYPE(int USERTYPE) {
        this.USERTYPE = USERTYPE;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }



}
