/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: what a request carries.
 * HttpHandler turns it into the URL, headers and body. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

public class RequestParams {

	/** {name, value} pairs in the order added. */
	final List<String[]> headers = new ArrayList<String[]>();
	final List<String[]> queryParams = new ArrayList<String[]>();
	/** {name, String or File} pairs in the order added. */
	final List<Object[]> bodyParams = new ArrayList<Object[]>();
	HttpEntity bodyEntity;
	String contentType;

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	/** A file parameter makes the body multipart/form-data. */
	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	/** Sent as the whole body instead of the body parameters. */
	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** Overrides the body's Content-Type; a multipart type gets the boundary appended. */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
