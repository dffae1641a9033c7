/*
 * Sets a pull-to-refresh list's mode from paging. Pulling up to load more is allowed only while
 * pages remain; otherwise only pull-down refresh stays.
 */
package com.obderel.flteacher.utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

public class RefrenshUtils {
	
	/**
	 * 设置刷新模式
	 * @param pllView	刷新控件
	 * @param res		后台返回信息
	 * @param currenPage	当前页码
	 */
	@SuppressWarnings("rawtypes")
	public static void setRefrenshMode(PullToRefreshBase pllView,BaseResponse res,int currenPage){
		// A null response leaves the current mode unchanged.
		if (res != null) {
			// With pageCount 3, page 2 gives BOTH and page 3 gives PULL_FROM_START.
			if (res.getPageCount()>currenPage) {
				pllView.setMode(Mode.BOTH);
			}else{
				pllView.setMode(Mode.PULL_FROM_START);
			}
		}
	}
	
	public static void setRefreshMode(PullToRefreshBase pllView,int pageCount, int currenPage){
		if (pageCount>currenPage) {
			pllView.setMode(Mode.BOTH);
		}else{
			pllView.setMode(Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * 设置刷新不可用
	 * @param pllView
	 */
	@SuppressWarnings("rawtypes")
	public static void setRefrenshUnuseable(PullToRefreshBase pllView){
		// DISABLED turns off both pull directions.
		pllView.setMode(Mode.DISABLED);
	}

}
