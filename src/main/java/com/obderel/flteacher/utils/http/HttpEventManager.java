package com.obderel.flteacher.utils.http;

import java.util.List;
import java.util.Map;

/**
 * 网络管理类
 */
public abstract class HttpEventManager {
	/*
	 *  post推送
	 */
	public abstract void pushEvent(int code, String URL, Map<String, String> params);
	
	/*
	 *  文件推送
	 */
	public abstract void pushEvent(int code, String URL, List<String> pList);
}
