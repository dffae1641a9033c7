package com.obderel.flteacher.utils.http;

/**
 * HTTP请求结束
 */

public interface OnEventListener {

	/**
	 * http请求有返回
	 * 
	 * @param id
	 *            消息码
	 * @param resultString
	 *            返回结果
	 */
	public void onEventRunEnd(int id, String resultString);

	/**
	 * 网络异常
	 * 
	 * @param id
	 *            消息码
	 * @param info
	 *            异常信息
	 */
	public void onExceptionEolor(int id, String info);

}
