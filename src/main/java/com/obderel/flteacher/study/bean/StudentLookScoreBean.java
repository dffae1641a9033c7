/*
 * Splits students into two lists for a score-viewing summary: those who have viewed the score and
 * those who have not. Each entry carries a user id, name and photo URL, plus a sort key that is
 * filled in locally rather than received.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 成绩查看统计：已查看/未查看的学生
 */
public class StudentLookScoreBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both lists have getters but no setters, so app code reads them as received.
	 */
	private List<LookInfo> ISREAD;
	private List<LookInfo> ISNOTREAD;

	public List<LookInfo> getISREAD() {
		return ISREAD;
	}

	public List<LookInfo> getISNOTREAD() {
		return ISNOTREAD;
	}

	/**
	 * Of its four fields, only sortLetters has a setter, so it is the one field the app fills in
	 * itself.
	 */
	public static class LookInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private String USERID;
		private String NAME;
		private String PHOTOURL;
		private String sortLetters;// 拼音首字母（本地排序用）

		public String getUSERID() {
			return USERID;
		}

		public String getNAME() {
			return NAME;
		}

		public String getPHOTOURL() {
			return PHOTOURL;
		}

		public String getSortLetters() {
			return sortLetters;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}
	}
}
