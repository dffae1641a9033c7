/*
 * Carries a teacher's account, profile and organization values as a serializable bean. Most fields
 * are private behind plain getters and setters that store their argument unchanged. String fields
 * start as empty text and GENDER starts at 2, so a new instance reads defaults rather than null
 * for everything except FK_USERID and class_group_owner.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherBean implements Serializable {
	/**
	 * The fixed serialVersionUID keeps the stream id stable when fields change. Java serialization
	 * then matches fields by name, and a field missing from an older stream gets the Java default
	 * (null or 0) rather than the initializer shown here, because field initializers do not run on
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	private String FK_USERID;
	private String ACCOUNTNAME = "";
	private String PHOTOURL = "";
	private double INTEGRATION = 0;
	/**
	 * This is a public field with no getter, setter or initializer, so it is null until a caller
	 * or deserializer assigns it.
	 */
	public List<String> class_group_owner;
	private String NAME = "";// 姓名
	private String CODE = "";// 教师编号
	private String PASSWROD = "";// 教师账号密码
	private String ACCOUNT = "";// 教师账号
	private String PHONE = "";// 联系电话
	/**
	 * Starts at 2, unlike StudentBean, whose GENDER starts at 0.
	 */
	private int GENDER = 2;//性别
	private String BIRTHDAY = "";
	private String ADDRESS = "";
	private String GRADUATIONSCHOOL = "";//毕业学校
	private String RECORDSCHOOLING = "";//最高学历
	private String THETITLE = "";//职务
	private String OFSCHOOLAGE = "";//教龄
	private String ORGANIZATIONNAME = "";//当前机构名称
	/**
	 * ORGANIZATIONID starts at 0 explicitly, and ORGANIZATIONTYPE below has no initializer but is
	 * an int and so also reads 0. A real 0 therefore looks the same as a value that was never set.
	 */
	private int ORGANIZATIONID = 0;//机构ID
	private int ORGANIZATIONTYPE;//机构类型
	/**
	 * ATTOPENED and USERTYPE are public with no accessors, so code reads and writes them through
	 * the fields directly.
	 */
	public int ATTOPENED;
	public int USERTYPE; // 用户身份
	/**
	 * Starts as empty text like the other strings, so getUSERSIG returns "" rather than null until
	 * set.
	 */
	private String USERSIG = "";//用户签名
	
	public String getUSERSIG() {
		return USERSIG;
	}

	public void setUSERSIG(String uSERSIG) {
		USERSIG = uSERSIG;
	}

	public int getORGANIZATIONID() {
		return ORGANIZATIONID;
	}

	public void setORGANIZATIONID(int oRGANIZATIONID) {
		ORGANIZATIONID = oRGANIZATIONID;
	}

	public String getACCOUNT() {
		return ACCOUNT;
	}

	public String getORGANIZATIONNAME() {
		return ORGANIZATIONNAME;
	}

	public void setORGANIZATIONNAME(String oRGANIZATIONNAME) {
		ORGANIZATIONNAME = oRGANIZATIONNAME;
	}

	public void setACCOUNT(String aCCOUNT) {
		ACCOUNT = aCCOUNT;
	}	

	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
	}

	public String getACCOUNTNAME() {
		return ACCOUNTNAME;
	}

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

	public String getPASSWROD() {
		return PASSWROD;
	}

	public void setPASSWROD(String pASSWROD) {
		PASSWROD = pASSWROD;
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

	public String getGRADUATIONSCHOOL() {
		return GRADUATIONSCHOOL;
	}

	public void setGRADUATIONSCHOOL(String gRADUATIONSCHOOL) {
		GRADUATIONSCHOOL = gRADUATIONSCHOOL;
	}

	public String getRECORDSCHOOLING() {
		return RECORDSCHOOLING;
	}

	public void setRECORDSCHOOLING(String rECORDSCHOOLING) {
		RECORDSCHOOLING = rECORDSCHOOLING;
	}

	public String getTHETITLE() {
		return THETITLE;
	}

	public void setTHETITLE(String tHETITLE) {
		THETITLE = tHETITLE;
	}

	public String getOFSCHOOLAGE() {
		return OFSCHOOLAGE;
	}

	public void setOFSCHOOLAGE(String oFSCHOOLAGE) {
		OFSCHOOLAGE = oFSCHOOLAGE;
	}

	public int getORGANIZATIONTYPE() {
		return ORGANIZATIONTYPE;
	}

	public void setORGANIZATIONTYPE(int oRGANIZATIONTYPE) {
		ORGANIZATIONTYPE = oRGANIZATIONTYPE;
	}

}
