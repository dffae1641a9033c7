/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the request callback.
 * Every method is called on the main thread. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Before the request goes out. */
	public void onStart() {
	}

	/**
	 * Progress in bytes: isUploading is true while the request body is sent, false while a
	 * download is received. total is -1 when the server gives no length.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
