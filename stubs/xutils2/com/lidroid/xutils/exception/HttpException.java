/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a failed request
 * (non-2xx status or I/O error). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
