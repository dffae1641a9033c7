/*
 * Describes one menu entry: its name, icon, type, H5 URL and identifying code, an unread count for
 * a badge, and a flag for showing it as the "more" item.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

public class MainMenuBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String APPNAME;//应用名
	private String ICON;//图标
	private int ISTATIC;//应用类型
	private String APP_URL;//H5模块地址
	/**
	 * Both counters start at 0 rather than -1, so an unset entry reports no unread items and code
	 * 0.
	 */
	private int NOTREADCOUNT = 0;//未读条数红点用
	private int APPCODE = 0;//应用标识码
	
	
	/**
	 * Lowercase, unlike the other fields. Its accessors isShowMore and setShowMore follow the
	 * JavaBeans boolean pattern, giving a property named showMore.
	 */
	private boolean isShowMore = false;//是否显示为更多

	public int getAPPCODE() {
		return APPCODE;
	}
	public void setAPPCODE(int aPPCODE) {
		APPCODE = aPPCODE;
	}
	public String getICON() {
		return ICON;
	}
	public void setICON(String iCON) {
		ICON = iCON;
	}
	public String getAPPNAME() {
		return APPNAME;
	}
	public void setAPPNAME(String aPPNAME) {
		APPNAME = aPPNAME;
	}
	public int getISTATIC() {
		return ISTATIC;
	}
	public void setISTATIC(int iSTATIC) {
		ISTATIC = iSTATIC;
	}
	public String getAPP_URL() {
		return APP_URL;
	}
	public void setAPP_URL(String aPP_URL) {
		APP_URL = aPP_URL;
	}
	public boolean isShowMore() {
		return isShowMore;
	}
	public void setShowMore(boolean isShowMore) {
		this.isShowMore = isShowMore;
	}
	public int getNOTREADCOUNT() {
		return NOTREADCOUNT;
	}
	public void setNOTREADCOUNT(int nOTREADCOUNT) {
		NOTREADCOUNT = nOTREADCOUNT;
	}

}
