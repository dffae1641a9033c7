/*
 * One entry of the reported "my apps" order, pairing an app code with its sort position. It is
 * fixed at construction and has no getters or setters.
 */
package com.obderel.flteacher.study.bean;

/**
 * 上报"我的应用"排序的一项
 */
public class UploadMainMenuBean {

	private int APPCODE;// 应用标识码
	private int SORTNO;// 排序位置

	public UploadMainMenuBean(int APPCODE, int SORTNO) {
		this.APPCODE = APPCODE;
		this.SORTNO = SORTNO;
	}
}
