/*
 * Holds the WeChat app ID and API key as string constants.
 */
package com.obderel.flteacher.wxapi.constants;

/**
 * 常量库类 一些常量字符串的存放类
 * 
 */

public class Constants {
	/**
	 * Compile-time constant: classes using it inline the literal, so recompile them after changing
	 * it.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String API_KEY ="YOUR_WECHAT_API_KEY";

}
