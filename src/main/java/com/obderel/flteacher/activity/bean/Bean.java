package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 接口返回数据的基类：{"code":..., "msg":..., "pageCount":...}，子类加上自己的response。
 * Only msg and pageCount are read through this class.
 */
public class Bean implements Serializable {

	private String msg;
	/** 总页数，没有时为0 */
	private int pageCount;

	public String getMsg() {
		return msg;
	}

	public int getPageCount() {
		return pageCount;
	}
}
