/*
 * Serializable holder of two posters, one for the home page and one for the start page. Each is a
 * nested PosterBean with an ID, type, position, name, HTML URL, display time and URL. Either
 * poster stays null until its setter runs.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 获取启动页或者首页海报返回数据
 */
public class StartOrHomePosterBean implements Serializable {

	private PosterBean HOMEPAGE;
	private PosterBean STARTPAGE;

	public PosterBean getHOMEPAGE() {
		return HOMEPAGE;
	}

	public void setHOMEPAGE(PosterBean HOMEPAGE) {
		this.HOMEPAGE = HOMEPAGE;
	}

	public PosterBean getSTARTPAGE() {
		return STARTPAGE;
	}

	public void setSTARTPAGE(PosterBean STARTPAGE) {
		this.STARTPAGE = STARTPAGE;
	}

	/**
	 * The class is static and Serializable, so it can be created without an outer instance and
	 * serialized along with the outer bean.
	 */
	public static class PosterBean implements Serializable {
		public int getADVERID() {
			return ADVERID;
		}

		public void setADVERID(int ADVERID) {
			this.ADVERID = ADVERID;
		}

		public int getADVERTYPE() {
			return ADVERTYPE;
		}

		public void setADVERTYPE(int ADVERTYPE) {
			this.ADVERTYPE = ADVERTYPE;
		}

		public int getADVERPOSITION() {

			return ADVERPOSITION;
		}

		public void setADVERPOSITION(int ADVERPOSITION) {
			this.ADVERPOSITION = ADVERPOSITION;
		}

		public String getADVERNAME() {
			return ADVERNAME;
		}

		public void setADVERNAME(String ADVERNAME) {
			this.ADVERNAME = ADVERNAME;
		}

		public String getADVERHTMLURL() {
			return ADVERHTMLURL;
		}

		public void setADVERHTMLURL(String ADVERHTMLURL) {
			this.ADVERHTMLURL = ADVERHTMLURL;
		}

		public int getADVERTIME() {
			return ADVERTIME;
		}

		public void setADVERTIME(int ADVERTIME) {
			this.ADVERTIME = ADVERTIME;
		}

		public String getADVERURL() {
			return ADVERURL;
		}

		public void setADVERURL(String ADVERURL) {
			this.ADVERURL = ADVERURL;
		}

		private int ADVERID; // 广告ID
		private int ADVERTYPE; // 广告类型
		/**
		 * ADVERPOSITION starts at -1 while the other int fields start at 0, so an unset position
		 * differs from every default ID, type and time.
		 */
		private int ADVERPOSITION = -1; // 启动页或者首页
		private String ADVERNAME; // 广告名称
		private String ADVERHTMLURL;
		private int ADVERTIME; // 启动页或者首页广告时间；秒
		private String ADVERURL;

	}
}
