/*
 * Groups menu entries into two lists, MYMODE and OTHERMODE, each holding MainMenuBean items, and
 * both stay null until set. A nested Menus class repeats the entry fields without the unread count
 * or the more flag.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class MainMenuManageBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<MainMenuBean> MYMODE;
	private List<MainMenuBean> OTHERMODE;
	public List<MainMenuBean> getMYMODE() {
		return MYMODE;
	}
	public void setMYMODE(List<MainMenuBean> mYMODE) {
		MYMODE = mYMODE;
	}
	public List<MainMenuBean> getOTHERMODE() {
		return OTHERMODE;
	}
	public void setOTHERMODE(List<MainMenuBean> oTHERMODE) {
		OTHERMODE = oTHERMODE;
	}

	

	/**
	 * A static nested type that the two lists above do not use, since they take MainMenuBean.
	 * Converting between the two types means copying the five shared fields by hand.
	 */
	public static class Menus implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		private String APPNAME;//应用名
		private String ICON;//图标
		private String APP_URL;//url
		private int ISTATIC;//应用类型
		private int APPCODE = 0;//应用标识码
		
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
		public String getAPP_URL() {
			return APP_URL;
		}
		public void setAPP_URL(String aPP_URL) {
			APP_URL = aPP_URL;
		}
		public int getISTATIC() {
			return ISTATIC;
		}
		public void setISTATIC(int iSTATIC) {
			ISTATIC = iSTATIC;
		}
		
	}
}
