package com.obderel.flteacher.utils;

/**
 * 返回通用的响应对象
 */
	public class SimpleResponse extends BaseResponse<Object>{
}
