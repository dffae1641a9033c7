/*
 * Holds search results as two lists from the server, matched apps and contact members, and defines
 * the row model used to list them. Each ShowDataBean row is built locally, and its SearchType
 * tells which of its fields that row uses.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.contacts.bean.TeaAndStuBean;

import java.io.Serializable;
import java.util.List;

/**
 * 全局搜索结果：应用与通讯录成员
 */
public class SearchBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Model> MODEL;
	/**
	 * Contact members use the shared TeaAndStuBean type, not a nested class.
	 */
	private List<TeaAndStuBean> GROUPMEMEBERS;

	public List<Model> getMODEL() {
		return MODEL;
	}

	public List<TeaAndStuBean> getGROUPMEMEBERS() {
		return GROUPMEMEBERS;
	}

	/**
	 * 搜到的应用
	 */
	public static class Model implements Serializable {

		private static final long serialVersionUID = 1L;
		private int APPCODE;
		private String APPNAME;
		private String APP_URL;
		private String ICON;
		private int ISTATIC;// 1 本地矢量图

		public int getAPPCODE() {
			return APPCODE;
		}

		public String getAPPNAME() {
			return APPNAME;
		}

		public String getAPP_URL() {
			return APP_URL;
		}

		public String getICON() {
			return ICON;
		}

		public int getISTATIC() {
			return ISTATIC;
		}
	}

	/**
	 * 列表行的种类
	 */
	public enum SearchType {
		APP_MODEL, GROUP_MEMBER, SEARCH_RESOURCE
	}

	/**
	 * 搜索列表的一行（本地组装）
	 */
	public static class ShowDataBean {

		/**
		 * ShowDataBean does not implement Serializable, unlike the other classes in this file.
		 */
		private SearchType type;
		private Model model;
		private TeaAndStuBean member;
		private String searchKeyWord;

		public SearchType getType() {
			return type;
		}

		public void setType(SearchType type) {
			this.type = type;
		}

		public Model getModel() {
			return model;
		}

		public void setModel(Model model) {
			this.model = model;
		}

		public TeaAndStuBean getMember() {
			return member;
		}

		public void setMember(TeaAndStuBean member) {
			this.member = member;
		}

		public String getSearchKeyWord() {
			return searchKeyWord;
		}

		public void setSearchKeyWord(String searchKeyWord) {
			this.searchKeyWord = searchKeyWord;
		}
	}
}
