/* Stand-in for xUtils 3 (org.xutils), which no registry serves: the client behind x.http(). A POST
 * runs with java.net.HttpURLConnection on a small pool; callbacks are posted to the main thread. */
package org.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

public class HttpManager {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * POSTs params: multipart/form-data when setMultipart(true) or a file is added, otherwise a
	 * form-urlencoded body. The reply body is handed to onSuccess as a String.
	 */
	public <T> void post(final RequestParams params, final Callback.CommonCallback<T> callback) {
		if (callback instanceof Callback.ProgressCallback) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					((Callback.ProgressCallback<T>) callback).onWaiting();
				}
			});
		}
		// The work is queued with no handle returned, so a request here cannot be cancelled and
		// onCancelled is never called, unlike xUtils 3, whose post returns a Callback.Cancelable.
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				if (callback instanceof Callback.ProgressCallback) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							((Callback.ProgressCallback<T>) callback).onStarted();
						}
					});
				}
				Object result;
				try {
					result = execute(params, callback);
				} catch (Throwable e) {
					result = e;
				}
				final Object outcome = result;
				MAIN.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						if (outcome instanceof Throwable) {
							callback.onError((Throwable) outcome, false);
						} else {
							try {
								callback.onSuccess((T) outcome);
							} catch (Throwable e) {
								callback.onError(e, true);
							}
						}
						callback.onFinished();
					}
				});
			}
		});
	}

	private String execute(RequestParams params, Callback.CommonCallback<?> callback) throws IOException {
		String url = params.uri;
		if (!params.queryParams.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (String[] p : params.queryParams) {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
			url += (url.indexOf('?') < 0 ? "?" : "&") + sb;
		}
		boolean multipart = params.multipart;
		for (Object[] p : params.bodyParams) {
			multipart |= p[1] instanceof File;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			String boundary = "----xutils3" + System.currentTimeMillis();
			if (multipart) {
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			} else {
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			long total = writeBody(null, params.bodyParams, multipart, boundary, 0, null);
			c.setFixedLengthStreamingMode((int) total);
			OutputStream out = c.getOutputStream();
			writeBody(out, params.bodyParams, multipart, boundary, total,
					callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<?>) callback : null);
			out.close();
			int code = c.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + c.getResponseMessage());
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Writes the body to out, or only counts its length when out is null. File bytes are reported to
	 * progress (when given) as they go out.
	 */
	private long writeBody(OutputStream out, List<Object[]> body, boolean multipart, String boundary,
			final long total, final Callback.ProgressCallback<?> progress) throws IOException {
		long n = 0;
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			for (Object[] p : body) {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : (String) p[1], "UTF-8"));
			}
			return write(out, sb.toString());
		}
		for (Object[] p : body) {
			boolean isFile = p[1] instanceof File;
			n += write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\""
					+ (isFile ? "; filename=\"" + ((File) p[1]).getName()
							+ "\"\r\nContent-Type: application/octet-stream"
							: "\r\nContent-Type: text/plain; charset=UTF-8") + "\r\n\r\n");
			if (!isFile) {
				n += write(out, p[1] == null ? "" : (String) p[1]);
			} else if (out == null) {
				n += ((File) p[1]).length();
			} else {
				InputStream in = new FileInputStream((File) p[1]);
				try {
					byte[] buf = new byte[8192];
					long last = 0;
					int len = 0;
					while (len != -1) {
						len = in.read(buf);
						if (len > 0) {
							out.write(buf, 0, len);
							n += len;
						}
						if (progress != null && (len == -1 || System.currentTimeMillis() - last >= 200)) {
							last = System.currentTimeMillis();
							final long current = n;
							MAIN.post(new Runnable() {
								@Override
								public void run() {
									progress.onLoading(total, current, false);
								}
							});
						}
					}
				} finally {
					in.close();
				}
			}
			n += write(out, "\r\n");
		}
		return n + write(out, "--" + boundary + "--\r\n");
	}

	private static int write(OutputStream out, String s) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		if (out != null) {
			out.write(b);
		}
		return b.length;
	}
}
