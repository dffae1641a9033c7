/*
 * Holds one contact's profile as a serializable bean, with a plain getter and setter for each
 * field and no logic linking fields or checking values. Most String fields start as the empty
 * string and numeric fields start at -1, so getters return those values until a setter runs. The
 * exceptions are sortLetters and FK_USERID, which start null. A separate isSelected flag starts
 * false and is toggled with setSelected.
 */
package com.obderel.flteacher.contacts.bean;

import java.io.Serializable;

/**
 * Every field is a String, int, double or boolean, so an instance can pass through Java
 * serialization as a whole.
 */
public class TeaAndStuBean implements Serializable
{
	/**
	 * Unlike most other String fields, this has no initializer, so getSortLetters returns null
	 * until setSortLetters is called.
	 */
	private String sortLetters;
	private String FK_USERID;
	/**
	 * USERTYPE, GENDER and ISREGISTER all start at -1 and keep that value until their setters are
	 * called.
	 */
	private int USERTYPE=-1;
	private String ACCOUNTNAME = "";
	private String PHOTOURL = "";
	/**
	 * A double that starts at -1, the same starting value as the int fields.
	 */
	private double INTEGRATION = -1;
	private String CLASSNAME = "";
	private String NAME = "";
	private String CODE = "";
	private String PHONE = "";
	private int GENDER = -1;
	private String BIRTHDAY = "";
	private String ADDRESS = "";
	private String ENROLLTIME = "";
	private String GRADUATIONSCHOOL = "";
	private String RECORDSCHOOLING = "";
	private String THETITLE = "";
	private String OFSCHOOLAGE = "";
	private int ISREGISTER=-1;

	/**
	 * Starts false and is changed only through setSelected.
	 */
	private boolean isSelected = false;

	public String getSortLetters()
	{
		return sortLetters;
	}

	/**
	 * Stores the argument as given, null included, with no trimming or case change.
	 */
	public void setSortLetters(String sortLetters)
	{
		this.sortLetters = sortLetters;
	}

	public String getFK_USERID()
	{
		return FK_USERID;
	}

	public void setFK_USERID(String fK_USERID)
	{
		FK_USERID = fK_USERID;
	}

	public String getACCOUNTNAME()
	{
		return ACCOUNTNAME;
	}

	public void setACCOUNTNAME(String aCCOUNTNAME)
	{
		ACCOUNTNAME = aCCOUNTNAME;
	}

	public String getPHOTOURL()
	{
		return PHOTOURL;
	}

	public void setPHOTOURL(String pHOTOURL)
	{
		PHOTOURL = pHOTOURL;
	}

	public double getINTEGRATION()
	{
		return INTEGRATION;
	}

	public void setINTEGRATION(double iNTEGRATION)
	{
		INTEGRATION = iNTEGRATION;
	}

	public String getNAME()
	{
		return NAME;
	}

	public void setNAME(String nAME)
	{
		NAME = nAME;
	}

	public String getCODE()
	{
		return CODE;
	}

	public void setCODE(String cODE)
	{
		CODE = cODE;
	}

	public String getPHONE()
	{
		return PHONE;
	}

	public void setPHONE(String pHONE)
	{
		PHONE = pHONE;
	}

	public int getGENDER()
	{
		return GENDER;
	}

	public void setGENDER(int gENDER)
	{
		GENDER = gENDER;
	}

	public String getBIRTHDAY()
	{
		return BIRTHDAY;
	}

	public void setBIRTHDAY(String bIRTHDAY)
	{
		BIRTHDAY = bIRTHDAY;
	}

	public String getADDRESS()
	{
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS)
	{
		ADDRESS = aDDRESS;
	}

	public String getGRADUATIONSCHOOL()
	{
		return GRADUATIONSCHOOL;
	}

	public void setGRADUATIONSCHOOL(String gRADUATIONSCHOOL)
	{
		GRADUATIONSCHOOL = gRADUATIONSCHOOL;
	}

	public String getRECORDSCHOOLING()
	{
		return RECORDSCHOOLING;
	}

	public void setRECORDSCHOOLING(String rECORDSCHOOLING)
	{
		RECORDSCHOOLING = rECORDSCHOOLING;
	}

	public String getTHETITLE()
	{
		return THETITLE;
	}

	public void setTHETITLE(String tHETITLE)
	{
		THETITLE = tHETITLE;
	}

	public String getOFSCHOOLAGE()
	{
		return OFSCHOOLAGE;
	}

	public void setOFSCHOOLAGE(String oFSCHOOLAGE)
	{
		OFSCHOOLAGE = oFSCHOOLAGE;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

	public int getUSERTYPE()
	{
		return USERTYPE;
	}

	public void setUSERTYPE(int uSERTYPE)
	{
		USERTYPE = uSERTYPE;
	}

	public String getCLASSNAME()
	{
		return CLASSNAME;
	}

	public void setCLASSNAME(String cLASSNAME)
	{
		CLASSNAME = cLASSNAME;
	}

	public String getENROLLTIME()
	{
		return ENROLLTIME;
	}

	public void setENROLLTIME(String eNROLLTIME)
	{
		ENROLLTIME = eNROLLTIME;
	}

	public int getISREGISTER()
	{
		return ISREGISTER;
	}

	public void setISREGISTER(int iSREGISTER)
	{
		ISREGISTER = iSREGISTER;
	}

}
