/*
 * Holds the review-template payload: a count and a list of templates, each with text, a photo URL,
 * an id and a selection flag. The list starts empty, and each template's id defaults to -1.
 */
package com.obderel.flteacher.study.bean;

import java.util.LinkedList;
import java.util.List;

public class EvaluateTemplateBean {

	/** 点评数量 */
	private int STUDENTCOUNT = 0;
	/*** 想点评的列表 */
	private List<EvaluateTemplateListBean> MODELIST = new LinkedList<EvaluateTemplateListBean>();

	public int getSTUDENTCOUNT() {
		return STUDENTCOUNT;
	}

	public void setSTUDENTCOUNT(int sTUDENTCOUNT) {
		STUDENTCOUNT = sTUDENTCOUNT;
	}

	/**
	 * Returns the live list, so callers that add or remove items change this bean.
	 */
	public List<EvaluateTemplateListBean> getMODELIST() {
		return MODELIST;
	}

	public void setMODELIST(List<EvaluateTemplateListBean> mODELIST) {
		MODELIST = mODELIST;
	}

	/**
	 * An inner (non-static) class, so each instance holds a reference to an enclosing
	 * EvaluateTemplateBean.
	 */
	public class EvaluateTemplateListBean {
		/** 评论内容 */
		private String CONTENT = "";
		/** 评论图片 */
		private String PHOTOURL = "";
		/** 评论id */
		private int REVIEWMODEID = -1;
		/** 该模板是否选中 */
		private boolean isSelect = false;

		public String getCONTENT() {
			return CONTENT;
		}

		public void setCONTENT(String cONTENT) {
			CONTENT = cONTENT;
		}

		public String getPHOTOURL() {
			return PHOTOURL;
		}

		public void setPHOTOURL(String pHOTOURL) {
			PHOTOURL = pHOTOURL;
		}

		public int getREVIEWMODEID() {
			return REVIEWMODEID;
		}

		public void setREVIEWMODEID(int rEVIEWMODEID) {
			REVIEWMODEID = rEVIEWMODEID;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

	}

}
