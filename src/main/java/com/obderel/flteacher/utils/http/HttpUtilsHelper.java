/*
 * Builds and sends HTTP requests through two client libraries. Most methods fill a lidroid xUtils
 * RequestParams and send it through one shared static HttpUtils. UpLoadForm and UploadFile build
 * an org.xutils RequestParams instead and post it through x.http(). The shared HttpUtils and Gson
 * are created lazily by init, which every method that uses them calls first. Results reach the
 * caller only through the passed callback, except for downTxtFile, which reads on the calling
 * thread and returns a map.
 */
package com.obderel.flteacher.utils.http;

import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 获取网络数据
 * 
 */
public class HttpUtilsHelper {

	/**
	 * Shared by every lidroid-based method in this class and created on first use by init.
	 */
	private static HttpUtils httpUtils;
	/**
	 * Used only to serialize the FileOrd part in the two multipart upload methods.
	 */
	private static Gson gson;

	public static void UpLoadFile(String url, Map<String, String> sMap,
			Map<Integer, File> fMap, RequestCallBack<String> callBack) {
		init();
		RequestParams params = new RequestParams();
		// The stored login token goes out as the Authorization header, and an empty string is sent
		// when no token is saved.
		String token = PreferencesService.getSetting_Str("teacher_user_token","");
		// 请求头
		params.addHeader("Authorization", token);

		if (!ValidateUtil.isEmpty(sMap)) {
			Set<String> keys = sMap.keySet();
			for (String string : keys) {
				params.addBodyParameter(string, sMap.get(string));
			}
		}
		if (!ValidateUtil.isEmpty(fMap)) {
			Set<Integer> keys = fMap.keySet();
			Map<String, Integer> orderMap = new HashMap<String, Integer>();
			for (Integer integer : keys) {
				// Each file becomes its own part, named by its integer key as text; for example,
				// key 3 gives the part name "3".
				params.addBodyParameter(integer + "", fMap.get(integer));
				// Maps the file's name back to its part key, so two files with the same name keep
				// only the last key seen.
				orderMap.put(fMap.get(integer).getName(), integer);
			}
			// Sends the name-to-key map as JSON; for example, {1: a.jpg, 2: b.jpg} yields
			// {"a.jpg":1,"b.jpg":2}, with the key order set by the HashMap.
			params.addBodyParameter("FileOrd", gson.toJson(orderMap));
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	public static void UpLoadFile2(String url, Map<String, String> sMap,
			Map<Integer, File> fMap, RequestCallBack<String> callBack) {
		init();
		RequestParams params = new RequestParams();

		String token = PreferencesService.getSetting_Str("teacher_user_token","");
		// 请求头
		params.addHeader("Authorization", token);
		// Unlike UpLoadFile, this sets the multipart content type explicitly; the rest of the
		// request is built the same way.
		params.setContentType("multipart/form-data");// 设置请求头格式

		if (!ValidateUtil.isEmpty(sMap)) {
			Set<String> keys = sMap.keySet();
			for (String string : keys) {
				params.addBodyParameter(string, sMap.get(string));
			}
		}
		if (!ValidateUtil.isEmpty(fMap)) {
			Set<Integer> keys = fMap.keySet();
			Map<String, Integer> orderMap = new HashMap<String, Integer>();
			for (Integer integer : keys) {
				params.addBodyParameter(integer + "", fMap.get(integer));
				orderMap.put(fMap.get(integer).getName(), integer);
			}
			params.addBodyParameter("FileOrd", gson.toJson(orderMap));
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 
	 * @param url
	 *            地址
	 * @param query
	 *            参数在?后 不能为空
	 * @param body
	 *            主体可以为空
	 * @param callBack
	 */
	public static void UpLoadGet(String url, Map<String, String> query,
			Map<String, String> body, RequestCallBack<String> callBack) {
		init();
		RequestParams params = new RequestParams();
		if (null != query && !ValidateUtil.isEmpty(query)) {
			Set<String> keys = query.keySet();
			for (String string : keys) {
				params.addQueryStringParameter(string, query.get(string));
			}
			// Body parameters are nested inside the query check, so they are added only when query
			// is non-empty.
			if (null != body && !ValidateUtil.isEmpty(body)) {
				Set<String> key = body.keySet();
				for (String string : key) {
					params.addBodyParameter(string, body.get(string));
				}
			}
		}
		
		// Sets the cache expiry to zero before the GET so that a cached response is not reused.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callBack);
	}

	public static void UpLoadPostForm(String url, Map<String, String> query,
			Map<String, String> body, RequestCallBack<String> callBack) {

		init();
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		if (null != query && !ValidateUtil.isEmpty(query)) {
			Set<String> keys = query.keySet();
			for (String string : keys) {
				params.addQueryStringParameter(string, query.get(string));
			}
			// Reached only with a non-empty query, and it does not null-check body the way
			// UpLoadGet does.
			if (!ValidateUtil.isEmpty(body)) {
				Set<String> key = body.keySet();
				for (String string : key) {
					params.addBodyParameter(string, body.get(string));
				}
			}

		}
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	public static void UpLoadForm(String url,String path,String from,Callback.ProgressCallback<String> callBack) {
		// Uses the org.xutils client rather than the shared HttpUtils, so no Authorization header
		// is added here.
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);  
		params.setMultipart(true);
		params.addBodyParameter("from", from);
		// The file travels as the multipart part "uploadedfile", next to the text field "from".
		params.addBodyParameter("uploadedfile", new File(path));
		
		x.http().post(params,callBack); 
	}
	
	public static void UploadFile(String url,String path,Map<String, String> mapQuery,Map<String, String> mapBody,Callback.ProgressCallback<String> callBack) {
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);  
		
		if (!ValidateUtil.isEmpty(mapQuery)) {
			Set<String> keys = mapQuery.keySet();
			for (String string : keys) {
				params.addQueryStringParameter(string, mapQuery.get(string));
			}
		}
		if (!ValidateUtil.isEmpty(mapBody)) {
			Set<String> keys = mapBody.keySet();
			for (String string : keys) {
				params.addBodyParameter(string, mapBody.get(string));
			}
		}
		
		
		params.setMultipart(true);
		// The file part is added after any caller-supplied query and body entries and uses the
		// same "uploadedfile" name as UpLoadForm.
		params.addBodyParameter("uploadedfile", new File(path));
		
		x.http().post(params,callBack); 
	}

	public static void UpLoadGetForm(String url, Map<String, String> query,
			Map<String, String> body, RequestCallBack<String> callBack) {

		init();
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		if (null != query && !ValidateUtil.isEmpty(query)) {
			Set<String> keys = query.keySet();
			for (String string : keys) {
				params.addQueryStringParameter(string, query.get(string));
			}
			if (null != body && !ValidateUtil.isEmpty(body)) {
				Set<String> key = body.keySet();
				for (String string : key) {
					params.addBodyParameter(string, body.get(string));
				}
			}

		}
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callBack);
	}

	public static void UpLoadPOST(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		init();
		// When params is null or empty, nothing is sent and the callback is never invoked.
		if (null != params && !ValidateUtil.isEmpty(params)) {
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}
	/**
	 * 
	 * @param url
	 *            地址
	 * @param query
	 *            参数在?后 不能为空
	 * @param body
	 *            主体可以为空
	 * @param callBack
	 */
	public static void UpLoadPOST(String url, Map<String, String> query,
			Map<String, String> body, RequestCallBack<String> callBack) {
		init();
		RequestParams params = new RequestParams();
		if (null != query && !ValidateUtil.isEmpty(query)) {
			Set<String> keys = query.keySet();
			for (String string : keys) {
				params.addQueryStringParameter(string, query.get(string));
			}
			if (!ValidateUtil.isEmpty(body)) {
				Set<String> key = body.keySet();
				for (String string : key) {
					params.addBodyParameter(string, body.get(string));
				}
			}

		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	public static HttpHandler<?> DownLoadFile(String serverUrl, String localUrl,
                                              boolean autoResume, boolean autoRename, RequestCallBack<File> callback){
		init();
		// Returns the handler from HttpUtils.download so the caller can control the transfer;
		// autoResume and autoRename are passed through unchanged.
		return httpUtils.download(serverUrl, localUrl, autoResume, autoRename, callback);
	}

	/**
	 * Lazily creates the shared client and Gson, then reuses both on later calls.
	 */
	private static void init() {
		if (null == httpUtils) {
			httpUtils = new HttpUtils();
		}
		if (null == gson) {
			gson = new Gson();
		}
	}
	/**
	 * 下载txt文档
	 * 
	 * @param urlstr http
	 * @return 文本内容
	 */

	public static Map<String, String> downTxtFile(String urlstr) {
		// The returned map holds "errorMessage" in every case, "result" only when reading
		// succeeded, and "encode" once a read returned data.
		Map<String, String> map = new HashMap<String, String>();
		String errorMessage = "读取失败";
		String encode = "";
		StringBuffer sb = new StringBuffer();

		BufferedReader reader = null;
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		boolean tooLarge = false;
		try {

			URL url = new URL(urlstr);
			urlConn = (HttpURLConnection) url.openConnection();

			urlConn.connect(); // 连接
			inputStream = urlConn.getInputStream();
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int len = 0;

			while ((len = inputStream.read(data)) != -1) {

				if (ValidateUtil.isEmpty(encode)) {
					// The encoding is guessed once, from the first buffer read, and reused to
					// decode the whole body.
					encode = SysUtil.guessEncoding(data);
					map.put("encode", encode);
				}

				arrayOutputStream.write(data, 0, len);
				// 文件大小过大提示
				if (arrayOutputStream.size() / 1024 / 1024 > 2) {
					errorMessage = "文件过大，请下载阅读";
					// An oversized file returns an empty result with the too-large message, not a
					// partial text.
					sb.setLength(0);
					tooLarge = true;
					break;
				}
			}
			inputStream.close();
			arrayOutputStream.flush();
			arrayOutputStream.close();

			if (!tooLarge && arrayOutputStream.size() > 0) {
				sb.append(new String(arrayOutputStream.toByteArray(), encode));
			}

			// Runs only when not too large, so an empty body replaces the default failure message
			// with the empty-content message.
			if (!tooLarge && sb.length() <= 0) {
				errorMessage = "文件内容为空";
			}
			map.put("result", sb.toString());
			urlConn.disconnect(); // 断开连接

		} catch (MalformedURLException e) {
			// On any exception, "errorMessage" keeps its initial failure text and no "result"
			// entry is added.
			System.out.println("读取失败");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("读取失败");
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (urlConn != null)
				urlConn.disconnect();
		}
		map.put("errorMessage", errorMessage);
		return map;
	}
}
