/*
 * Holds one student's profile as a mutable bean with a plain getter and setter per field and no
 * checks. Strings start as empty text and numbers as zero, so a new instance reads defaults rather
 * than null for every field except FK_USERID. Serializable lets a whole instance be written out
 * and read back by Java serialization.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's members, and adding,
 * removing or retyping a field makes earlier serialized copies fail to load.
 */
public class StudentBean implements Serializable {
	/**
	 * This is the only field with no initializer, so it stays null until setFK_USERID runs.
	 */
	private String FK_USERID;
	private String ACCOUNTNAME = "";
	private String PHOTOURL = "";
	private double INTEGRATION = 0;
	private String FK_CLASSID = "";
	private String NAME = "";
	private String CODE = "";
	private String PHONE = "";
	/**
	 * Defaults to 0, while TeacherBean starts its GENDER at 2, so an unset value reads differently
	 * in the two beans.
	 */
	private int GENDER = 0;
	private String BIRTHDAY = "";
	private String ADDRESS = "";
	private String ENROLLTIME = "";
	private String GRADUATEDSCHOOL = "";
	private int REVIEWCOUNT = 0;
	private boolean isSelect = false;

	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
	}

	public String getACCOUNTNAME() {
		return ACCOUNTNAME;
	}

	/**
	 * Setters store whatever they get, so passing null replaces the empty-text default and later
	 * reads return null.
	 */
	public void setACCOUNTNAME(String aCCOUNTNAME) {
		ACCOUNTNAME = aCCOUNTNAME;
	}

	public String getPHOTOURL() {
		return PHOTOURL;
	}

	public void setPHOTOURL(String pHOTOURL) {
		PHOTOURL = pHOTOURL;
	}

	public double getINTEGRATION() {
		return INTEGRATION;
	}

	public void setINTEGRATION(double iNTEGRATION) {
		INTEGRATION = iNTEGRATION;
	}

	public String getFK_CLASSID() {
		return FK_CLASSID;
	}

	public void setFK_CLASSID(String fK_CLASSID) {
		FK_CLASSID = fK_CLASSID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public int getGENDER() {
		return GENDER;
	}

	public void setGENDER(int gENDER) {
		GENDER = gENDER;
	}

	public String getBIRTHDAY() {
		return BIRTHDAY;
	}

	public void setBIRTHDAY(String bIRTHDAY) {
		BIRTHDAY = bIRTHDAY;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getENROLLTIME() {
		return ENROLLTIME;
	}

	public void setENROLLTIME(String eNROLLTIME) {
		ENROLLTIME = eNROLLTIME;
	}

	public String getGRADUATEDSCHOOL() {
		return GRADUATEDSCHOOL;
	}

	public void setGRADUATEDSCHOOL(String gRADUATEDSCHOOL) {
		GRADUATEDSCHOOL = gRADUATEDSCHOOL;
	}

	public int getREVIEWCOUNT() {
		return REVIEWCOUNT;
	}

	public void setREVIEWCOUNT(int rEVIEWCOUNT) {
		REVIEWCOUNT = rEVIEWCOUNT;
	}

	/**
	 * The accessors are named isSelect and setSelect, so tools that follow bean naming see a
	 * property called select.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
