/*
 * Extends Bean with a response object carrying one URL string.
 */
package com.obderel.flteacher.activity.bean;

/**
 * 效验二维码扫描的图片添加蒙层或者用新的图片
 * 
 *
 */
public class RCodeLoginBean extends Bean {

	public CodeLoginBean response;

	public class CodeLoginBean {
		public String URL;

	}

}
