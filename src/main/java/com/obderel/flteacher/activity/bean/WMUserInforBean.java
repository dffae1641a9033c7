/*
 * Extends WMbean with one WMUserInforData payload kept in data, which is null until setData runs.
 */
package com.obderel.flteacher.activity.bean;

public class WMUserInforBean extends WMbean
{
	private WMUserInforData data;

	public WMUserInforData getData()
	{
		return data;
	}

	public void setData(WMUserInforData data)
	{
		this.data = data;
	}

	
}
