/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one running request, done
 * with java.net.HttpURLConnection on a pool thread, callbacks posted to the main thread. */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpHandler<T> implements Runnable {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final byte[] CRLF = { '\r', '\n' };

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	/** Download target, null for send. */
	private final File target;
	private final boolean autoResume;
	private volatile boolean cancelled;
	private volatile HttpURLConnection conn;
	private long lastProgress;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack, File target, boolean autoResume) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.target = target;
		this.autoResume = autoResume;
	}

	/** Stops the request; no callback is made after this. */
	public void cancel() {
		// Cancelling only sets the flag and drops the connection, so no callback follows; in
		// xUtils 2 cancel also calls the callback's onCancelled, which this stub's RequestCallBack
		// does not declare.
		cancelled = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		post(0, null, 0, 0, false);
		try {
			Object result = target == null ? request() : download();
			post(2, result, 0, 0, false);
		} catch (HttpException e) {
			post(3, e, 0, 0, false);
		} catch (IOException e) {
			post(3, new HttpException(String.valueOf(e.getMessage()), e), 0, 0, false);
		} finally {
			HttpURLConnection c = conn;
			if (c != null) {
				c.disconnect();
			}
		}
	}

	/** what: 0 start, 1 loading, 2 success, 3 failure. */
	private void post(final int what, final Object arg, final long total, final long current,
			final boolean uploading) {
		if (callBack == null || cancelled) {
			return;
		}
		MAIN.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (what == 0) {
					callBack.onStart();
				} else if (what == 1) {
					callBack.onLoading(total, current, uploading);
				} else if (what == 2) {
					callBack.onSuccess(new ResponseInfo<T>((T) arg));
				} else {
					callBack.onFailure((HttpException) arg, ((HttpException) arg).getMessage());
				}
			}
		});
	}

	private String request() throws IOException, HttpException {
		List<String[]> query = new ArrayList<String[]>(params.queryParams);
		List<String[]> form = new ArrayList<String[]>();
		boolean multipart = params.contentType != null && params.contentType.startsWith("multipart/");
		for (Object[] p : params.bodyParams) {
			if (p[1] instanceof File) {
				multipart = true;
			} else {
				form.add(new String[] { (String) p[0], (String) p[1] });
			}
		}
		boolean get = method == HttpRequest.HttpMethod.GET;
		if (get) {
			// A GET carries no body, so its body parameters go into the query string.
			query.addAll(form);
		}
		String full = url;
		if (!query.isEmpty()) {
			full += (url.indexOf('?') < 0 ? "?" : "&") + encode(query);
		}
		HttpURLConnection c = open(full);
		if (!get) {
			c.setDoOutput(true);
			if (params.bodyEntity != null) {
				String type = params.contentType;
				if (type == null && params.bodyEntity.getContentType() != null) {
					type = params.bodyEntity.getContentType().getValue();
				}
				if (type != null) {
					c.setRequestProperty("Content-Type", type);
				}
				if (params.bodyEntity.getContentLength() >= 0) {
					c.setFixedLengthStreamingMode((int) params.bodyEntity.getContentLength());
				}
				OutputStream out = c.getOutputStream();
				params.bodyEntity.writeTo(out);
				out.close();
			} else if (multipart) {
				String boundary = "----xutils" + System.currentTimeMillis();
				c.setRequestProperty("Content-Type", (params.contentType != null ? params.contentType
						: "multipart/form-data") + "; boundary=" + boundary);
				long total = multipart(null, boundary, 0);
				c.setFixedLengthStreamingMode((int) total);
				OutputStream out = c.getOutputStream();
				multipart(out, boundary, total);
				out.close();
			} else {
				byte[] body = encode(form).getBytes("UTF-8");
				c.setRequestProperty("Content-Type", params.contentType != null ? params.contentType
						: "application/x-www-form-urlencoded; charset=UTF-8");
				c.setFixedLengthStreamingMode(body.length);
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
		}
		check(c.getResponseCode());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = c.getInputStream();
		copy(in, bytes, 0, -1, false, false);
		in.close();
		String type = c.getContentType();
		int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		String charset = i < 0 ? "UTF-8" : type.substring(i + 8).split(";")[0].trim().replace("\"", "");
		return bytes.toString(charset);
	}

	private File download() throws IOException, HttpException {
		HttpURLConnection c = open(url);
		long start = autoResume && target.isFile() ? target.length() : 0;
		if (start > 0) {
			c.setRequestProperty("Range", "bytes=" + start + "-");
		}
		int code = c.getResponseCode();
		if (code == 416 && start > 0) {
			// Nothing left to fetch: the file is already complete.
			return target;
		}
		check(code);
		boolean append = code == HttpURLConnection.HTTP_PARTIAL;
		if (!append) {
			start = 0;
		}
		int length = c.getContentLength();
		File dir = target.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		InputStream in = c.getInputStream();
		OutputStream out = new FileOutputStream(target, append);
		try {
			copy(in, out, start, length < 0 ? -1 : start + length, false, true);
		} finally {
			out.close();
			in.close();
		}
		return target;
	}

	private HttpURLConnection open(String address) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		conn = c;
		if (cancelled) {
			throw new IOException("cancelled");
		}
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		c.setRequestMethod(method.name());
		for (String[] h : params.headers) {
			c.setRequestProperty(h[0], h[1]);
		}
		return c;
	}

	private void check(int code) throws IOException, HttpException {
		if (code < 200 || code >= 300) {
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
	}

	/** Writes the multipart body to out, or only counts its length when out is null. */
	private long multipart(OutputStream out, String boundary, long total) throws IOException {
		long n = 0;
		for (Object[] p : params.bodyParams) {
			boolean isFile = p[1] instanceof File;
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\""
					+ (isFile ? "; filename=\"" + ((File) p[1]).getName()
							+ "\"\r\nContent-Type: application/octet-stream"
							: "\r\nContent-Type: text/plain; charset=UTF-8") + "\r\n\r\n";
			n += write(out, head.getBytes("UTF-8"));
			if (!isFile) {
				n += write(out, (p[1] == null ? "" : (String) p[1]).getBytes("UTF-8"));
			} else if (out == null) {
				n += ((File) p[1]).length();
			} else {
				InputStream in = new FileInputStream((File) p[1]);
				try {
					n = copy(in, out, n, total, true, true);
				} finally {
					in.close();
				}
			}
			n += write(out, CRLF);
		}
		n += write(out, ("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return n;
	}

	private static int write(OutputStream out, byte[] b) throws IOException {
		if (out != null) {
			out.write(b);
		}
		return b.length;
	}

	/** Copies in to out, reporting progress (at most every 200 ms, and at the end) when asked. */
	private long copy(InputStream in, OutputStream out, long done, long total, boolean uploading,
			boolean report) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			if (cancelled) {
				throw new IOException("cancelled");
			}
			out.write(buf, 0, len);
			done += len;
			long now = System.currentTimeMillis();
			if (report && (now - lastProgress >= 200 || done == total)) {
				lastProgress = now;
				post(1, null, total, done, uploading);
			}
		}
		return done;
	}

	private static String encode(List<String[]> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
		}
		return sb.toString();
	}
}
