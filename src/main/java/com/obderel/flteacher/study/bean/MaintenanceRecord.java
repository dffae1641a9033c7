/*
 * Adds a page count and a list of repair records to the fields inherited from HttpBean.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.util.List;

/**
 * 报修信息
 *
 */
public class MaintenanceRecord extends HttpBean {


	public int pageCount;

	public List<MaintenanceRecordBean> response;
}
