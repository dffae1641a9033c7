/* Stand-in for xUtils 3 (org.xutils), which no registry serves: what a request carries. */
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	final String uri;
	/** {name, value} pairs in the order added. */
	final List<String[]> queryParams = new ArrayList<String[]>();
	/** {name, String or File} pairs in the order added. */
	final List<Object[]> bodyParams = new ArrayList<Object[]>();
	boolean multipart;

	public RequestParams(String uri) {
		this.uri = uri;
	}

	/** Sends the body as multipart/form-data; a file parameter does so too. */
	public void setMultipart(boolean multipart) {
		this.multipart = multipart;
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}
}
