/*
 * Holds one line of point history: an int id, the rule name, the points gained as a double, and
 * date and total as Strings. The date and total default to "" rather than null, while the rule
 * name stays null until set.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

/**
 * 获取积分的明细
 *
 */
public class IntegralsGetDetailsBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private int ID;
	private String RULENAME;// 积分规则
	private double INTEGRAL;// 获得的积分
	private String REVDATE = "";// 时间
	/**
	 * TOTAL is kept as text, not a number, so sums must be parsed before any arithmetic.
	 */
	private String TOTAL = "";	// 总计
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public double getINTEGRAL() {
		return INTEGRAL;
	}
	public void setINTEGRAL(double iNTEGRAL) {
		INTEGRAL = iNTEGRAL;
	}
	public String getREVDATE() {
		return REVDATE;
	}
	public void setREVDATE(String rEVDATE) {
		REVDATE = rEVDATE;
	}
	public String getRULENAME() {
		return RULENAME;
	}
	public void setRULENAME(String rULENAME) {
		RULENAME = rULENAME;
	}
	public String getTOTAL() {
		return TOTAL;
	}
	public void setTOTAL(String tOTAL) {
		TOTAL = tOTAL;
	}

}
