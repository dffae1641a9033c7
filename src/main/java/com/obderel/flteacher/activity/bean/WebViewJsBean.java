package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页中上传图片的返回数据，response为上传后的图片地址
 */
public class WebViewJsBean extends HttpBean {

	/**
	 * Starts empty, so getResponse is non-null when the reply has no response.
	 */
	private List<String> response = new ArrayList<String>();

	public List<String> getResponse() {
		return response;
	}
}
