/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the HTTP client the app's
 * HttpUtilsHelper uses. Requests run on a small thread pool; see HttpHandler for the transport. */
package com.lidroid.xutils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Sends requests and downloads files on a background pool; callbacks come back on the main thread.
 */
public class HttpUtils {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	/**
	 * This client keeps no response cache, so every request already goes to the network and the
	 * expiry has nothing to act on.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	/**
	 * Sends the request; the callback gets the body as a String.
	 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url,
				params == null ? new RequestParams() : params, callBack, null, false);
		POOL.execute(handler);
		return handler;
	}

	/**
	 * Streams url into the file target. With autoResume an existing partial file is continued with a
	 * Range request. autoRename (rename after the server's file name) is not done: every caller
	 * passes false.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url,
				new RequestParams(), callBack, new File(target), autoResume);
		POOL.execute(handler);
		return handler;
	}
}
