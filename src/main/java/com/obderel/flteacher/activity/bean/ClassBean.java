/*
 * Serializable record of one class, with its class ID and name, grade ID and name, organization ID
 * and name, and a class code, each behind a plain getter and setter. Int IDs start at -1 and
 * strings start empty, so getters on a fresh bean return those defaults rather than 0 or null.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

public class ClassBean implements Serializable
{

	private int FK_CLASSID = -1;
	private String CLASSNAME = "";
	private int FK_GRADEID = -1;
	private String GRADENAME = "";
	private int FK_ORGANIZTIONID = -1;
	private String ORGANIZATIONNAME = "";
	private String CLASSCODE = "";

	public int getFK_CLASSID()
	{
		return FK_CLASSID;
	}

	public void setFK_CLASSID(int fK_CLASSID)
	{
		FK_CLASSID = fK_CLASSID;
	}

	public int getFK_GRADEID()
	{
		return FK_GRADEID;
	}

	public void setFK_GRADEID(int fK_GRADEID)
	{
		FK_GRADEID = fK_GRADEID;
	}

	public String getCLASSNAME()
	{
		return CLASSNAME;
	}

	public void setCLASSNAME(String cLASSENAME)
	{
		// The setter stores its argument as given, so passing null replaces the empty-string
		// default.
		CLASSNAME = cLASSENAME;
	}

	public String getORGANIZATIONNAME()
	{
		return ORGANIZATIONNAME;
	}

	public void setORGANIZATIONNAME(String oRGANIZATIONNAME)
	{
		ORGANIZATIONNAME = oRGANIZATIONNAME;
	}

	public String getCLASSCODE()
	{
		return CLASSCODE;
	}

	public void setCLASSCODE(String cLASSCODE)
	{
		CLASSCODE = cLASSCODE;
	}

	public String getGRADENAME()
	{
		return GRADENAME;
	}

	public void setGRADENAME(String gRADENAME)
	{
		GRADENAME = gRADENAME;
	}

	public int getFK_ORGANIZTIONID()
	{
		return FK_ORGANIZTIONID;
	}

	public void setFK_ORGANIZTIONID(int fK_ORGANIZTIONID)
	{
		FK_ORGANIZTIONID = fK_ORGANIZTIONID;
	}

}
