/*
 * Serializable record of one organization: its ID, parent ID, type, code, name, contact person,
 * contact phone and address, each with a plain getter and setter. Int fields start at -1 and
 * strings start empty.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

public class OrganizationBean implements Serializable
{

	private int ORGANIZATIONID = -1;
	private int FK_ORGANIZATIONPARENTID = -1;
	/**
	 * ORGANIZATIONTYPE is a bare int, and this class gives no meaning to its values.
	 */
	private int ORGANIZATIONTYPE = -1;
	private String ORGANIZATIONCODE = "";
	private String ORGANIZATIONNAME = "";
	private String LINKMAN = "";
	/**
	 * LINKPHONE is kept as a String, so leading zeros and separators survive exactly as set.
	 */
	private String LINKPHONE = "";
	private String ADDRESS = "";

	public int getFK_ORGANIZATIONPARENTID()
	{
		return FK_ORGANIZATIONPARENTID;
	}

	public void setFK_ORGANIZATIONPARENTID(int fK_ORGANIZATIONPARENTID)
	{
		FK_ORGANIZATIONPARENTID = fK_ORGANIZATIONPARENTID;
	}

	public int getORGANIZATIONTYPE()
	{
		return ORGANIZATIONTYPE;
	}

	public void setORGANIZATIONTYPE(int oRGANIZATIONTYPE)
	{
		ORGANIZATIONTYPE = oRGANIZATIONTYPE;
	}

	public String getORGANIZATIONNAME()
	{
		return ORGANIZATIONNAME;
	}

	public void setORGANIZATIONNAME(String oRGANIZATIONNAME)
	{
		ORGANIZATIONNAME = oRGANIZATIONNAME;
	}

	public String getLINKMAN()
	{
		return LINKMAN;
	}

	public void setLINKMAN(String lINKMAN)
	{
		LINKMAN = lINKMAN;
	}

	public String getLINKPHONE()
	{
		return LINKPHONE;
	}

	public void setLINKPHONE(String lINKPHONE)
	{
		LINKPHONE = lINKPHONE;
	}

	public String getADDRESS()
	{
		return ADDRESS;
	}

	/**
	 * Setters store their arguments unchanged, so a null passed in replaces the empty-string
	 * default and the getter then returns null.
	 */
	public void setADDRESS(String aDDRESS)
	{
		ADDRESS = aDDRESS;
	}

	public String getORGANIZATIONCODE()
	{
		return ORGANIZATIONCODE;
	}

	public void setORGANIZATIONCODE(String oRGANIZATIONCODE)
	{
		ORGANIZATIONCODE = oRGANIZATIONCODE;
	}

	public int getORGANIZATIONID()
	{
		return ORGANIZATIONID;
	}

	public void setORGANIZATIONID(int oRGANIZATIONID)
	{
		ORGANIZATIONID = oRGANIZATIONID;
	}

}
