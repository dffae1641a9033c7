/*
 * Holds one point rule: a name that defaults to "" and a score stored as a double that defaults to
 * 0, with a fixed serialVersionUID of 1.
 */
package com.obderel.flteacher.personal_center.bean;

import java.io.Serializable;

/**
 * 积分规则
 *
 */
public class IntegralsRuleBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String NAME = "";// 规则名字
	private double SCORE;// 得分数
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public double getSCORE() {
		return SCORE;
	}
	public void setSCORE(double sCORE) {
		SCORE = sCORE;
	}

}
