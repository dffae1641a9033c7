/* Stand-in for afinal (net.tsz.afinal), which no registry serves: FinalBitmap, the image loader.
 * Fetches http(s) URLs or reads local files on a small pool, decodes them scaled to the asked size,
 * keeps them in an in-memory LruCache and sets them on the view on the main thread. */
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class FinalBitmap {

	private static FinalBitmap instance;

	private final Context context;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler main = new Handler(Looper.getMainLooper());
	/** Keyed by uri + "@" + width + "x" + height; sized in KB, an eighth of the heap. */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight() / 1024;
		}
	};
	/** The key each view waits for, so a recycled list view only gets its latest image. Main thread only. */
	private final Map<View, String> pending = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** One shared loader (and cache) for the whole app. */
	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context);
		}
		return instance;
	}

	public void display(View view, String uri, int width, int height, Bitmap loadingBitmap,
			Bitmap loadfailBitmap) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapWidth(width);
		config.setBitmapHeight(height);
		config.setLoadingBitmap(loadingBitmap);
		config.setLoadfailBitmap(loadfailBitmap);
		display(view, uri, config);
	}

	/**
	 * Shows the cached image at once; otherwise shows the loading bitmap, loads in the background and
	 * then shows the image (with the config's animation) or, on failure, the load-fail bitmap.
	 */
	public void display(final View view, final String uri, final BitmapDisplayConfig config) {
		if (view == null) {
			return;
		}
		if (uri == null || uri.length() == 0) {
			pending.remove(view);
			show(view, config.getLoadfailBitmap());
			return;
		}
		final String key = uri + "@" + config.getBitmapWidth() + "x" + config.getBitmapHeight();
		Bitmap cached = cache.get(key);
		if (cached != null) {
			pending.remove(view);
			show(view, cached);
			return;
		}
		pending.put(view, key);
		show(view, config.getLoadingBitmap());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(uri, config.getBitmapWidth(), config.getBitmapHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					cache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(pending.get(view))) {
							return;
						}
						pending.remove(view);
						if (result == null) {
							show(view, config.getLoadfailBitmap());
							return;
						}
						show(view, result);
						if (config.getAnimation() != null) {
							view.startAnimation(config.getAnimation());
						}
					}
				});
			}
		});
	}

	/** Drops every cached size of this image, so the next display loads it again. */
	public void clearCache(String uri) {
		String prefix = uri + "@";
		for (String key : cache.snapshot().keySet()) {
			if (key.startsWith(prefix)) {
				cache.remove(key);
			}
		}
	}

	/** An ImageView gets the bitmap as its image, any other view as its background. Null is skipped. */
	private void show(View view, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private static Bitmap load(String uri, int width, int height) throws Exception {
		byte[] data = null;
		String path = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
			try {
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				if (c.getResponseCode() / 100 != 2) {
					return null;
				}
				InputStream in = c.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					bytes.write(buf, 0, len);
				}
				in.close();
				data = bytes.toByteArray();
			} finally {
				c.disconnect();
			}
		} else {
			path = uri.startsWith("file://") ? uri.substring(7) : uri;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			// Halve the decode size while it stays at least the asked size.
			options.inJustDecodeBounds = true;
			decode(data, path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		return decode(data, path, options);
	}

	private static Bitmap decode(byte[] data, String path, BitmapFactory.Options options) {
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
				: BitmapFactory.decodeFile(path, options);
	}
}
