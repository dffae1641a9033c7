/*
 * Mutable holder of a publish selection: one subject, the chosen classes, and a timed flag.
 */
package com.obderel.flteacher.study.bean;

import java.util.List;

/**
 * 发布作业后保存的草稿：科目、班级与是否定时
 */
public class PublLIshLement {

	private GragedClassBean subjectBean;
	private List<GragedClassBean> selectCollection;
	/**
	 * Kept as a String and not interpreted in this class.
	 */
	private String IsTimed;

	public GragedClassBean getSubjectBean() {
		return subjectBean;
	}

	public void setSubjectBean(GragedClassBean subjectBean) {
		this.subjectBean = subjectBean;
	}

	public List<GragedClassBean> getSelectCollection() {
		return selectCollection;
	}

	public void setSelectCollection(List<GragedClassBean> selectCollection) {
		this.selectCollection = selectCollection;
	}

	public String getIsTimed() {
		return IsTimed;
	}

	public void setIsTimed(String isTimed) {
		IsTimed = isTimed;
	}
}
