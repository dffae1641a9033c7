package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 资源服务器(WM)返回数据的基类：{"status":0, "ssk":"...", "msg":...}
 * status 0 is success; 401 and 405 mean the session has ended.
 */
public class WMbean implements Serializable {

	private int status;
	/** 会话标识，之后的请求都要带上 */
	private String ssk;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getSsk() {
		return ssk;
	}

	public String getMsg() {
		return msg;
	}
}
