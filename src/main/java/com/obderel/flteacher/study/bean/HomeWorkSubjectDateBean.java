/*
 * Groups Month entries under one YEAR string, and each Month carries a month label and a homework
 * count.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 当前的所有的作业年月
 * 
 * 
 */
public class HomeWorkSubjectDateBean implements Serializable{
	/**
	 * 年
	 */
	private String YEAR = "";
	/**
	 * 月
	 */
	private List<Month> MONTHLIST ;

	public String getYEAR() {
		return YEAR;
	}

	public void setYEAR(String yEAR) {
		YEAR = yEAR;
	}

	/**
	 * Returns null until setMONTHLIST runs, because MONTHLIST has no initializer.
	 */
	public List<Month> getMONTHLIST() {
		return MONTHLIST;
	}

	public void setMONTHLIST(List<Month> mONTHLIST) {
		MONTHLIST = mONTHLIST;
	}


/**
 * Month also has classId and a lowercase year field that nothing here links to the outer YEAR;
 * they stay 0 and null until their setters run.
 */
public static class Month implements Serializable {
	/**
	 * 月
	 */
	private String MONTH= "";
	
	private int HOMEWORKCOUNT ;// 作业数量
	
	private int classId;
	
	private String year;
	
	public String getMONTH() {
		return MONTH;
	}

	public void setMONTH(String mONTH) {
		MONTH = mONTH;
	}

	public int getHOMEWORKCOUNT() {
		return HOMEWORKCOUNT;
	}

	public void setHOMEWORKCOUNT(int hOMEWORKCOUNT) {
		HOMEWORKCOUNT = hOMEWORKCOUNT;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	
	
}
}
