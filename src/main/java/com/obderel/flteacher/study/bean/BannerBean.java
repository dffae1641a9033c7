/*
 * Holds one home-page banner: its image path, link type, link, title, id and sort order.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannerBean implements Serializable {

	/**
	 * A fixed version id, so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 图片路径
	 */
	private String BANNERURL;

	/**
	 * 0:无链接，1:带链接，2：带链接和标题
	 */
	private String BANNERTYPE;
	/**
	 * 链接地址
	 */
	private String BANNERHTMLURL;
	/**
	 * 标题
	 */
	private String BANNERNAME;
	/**
	 * banner的id
	 */
	private int BANNERID;

	/**
	 * 排序
	 */
	private int SORTNO;

	public String getBANNERHTMLURL() {
		return BANNERHTMLURL;
	}

	public void setBANNERHTMLURL(String bANNERHTMLURL) {
		BANNERHTMLURL = bANNERHTMLURL;
	}

	public int getBANNERID() {
		return BANNERID;
	}

	public void setBANNERID(int bANNERID) {
		BANNERID = bANNERID;
	}

	public String getBANNERNAME() {
		return BANNERNAME;
	}

	public void setBANNERNAME(String bANNERNAME) {
		BANNERNAME = bANNERNAME;
	}

	public String getBANNERTYPE() {
		return BANNERTYPE;
	}

	public void setBANNERTYPE(String bANNERTYPE) {
		BANNERTYPE = bANNERTYPE;
	}

	public String getBANNERURL() {
		return BANNERURL;
	}

	public void setBANNERURL(String bANNERURL) {
		BANNERURL = bANNERURL;
	}

	public int getSORTNO() {
		return SORTNO;
	}

	public void setSORTNO(int sORTNO) {
		SORTNO = sORTNO;
	}
}
