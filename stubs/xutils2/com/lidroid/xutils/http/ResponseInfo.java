/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the successful reply. */
package com.lidroid.xutils.http;

/**
 * result is the body as a String for send, the written File for download.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
