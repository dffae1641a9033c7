package com.obderel.flteacher.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;

/**
 * Html.ImageGetter that returns an empty placeholder at once and fills it in when the download
 * finishes. Every image is drawn at w × h, with h = 0.7 × w.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {
    TextView container;
    URI baseUri;
    boolean matchParentWidth = true;
    
    private int w = 0;
	private int h = 0;
	private int mViewPadding = 40;
	
    public HtmlHttpImageGetter(TextView textView, String baseUrl) {
        container = textView;
        if (baseUrl != null){
            baseUri = URI.create(baseUrl);
        }
        // Horizontal space in pixels kept free beside the image when sizing it to the container
        // width.
        mViewPadding = SysUtil.dp2px(40);
        initData();
    }

    public HtmlHttpImageGetter(TextView textView, String baseUrl, String noticeContent) {
        container = textView;
        if (baseUrl != null){
            baseUri = URI.create(baseUrl);
        }
        mViewPadding = SysUtil.dp2px(40);
        initData();
    }
    private void initData() {
    	initData(null);
	}

    
	/**
	 * Example: default w 1200 px, container 1080 px, padding 120 px gives w 960 and h 672. w is
	 * shared by all images of this getter, so while a container is present w can only shrink.
	 */
	private void initData(View container) {
		if (container == null) {
			w = SysUtil.dp2px(400);
			h =(int) (w * 0.7);
		} else {
			// never grow beyond the current width; keep it when the view has no size yet
			int maxWidth = container.getWidth() - mViewPadding;
			if (maxWidth <= 0) {
				maxWidth = w;
			}
			if (w <= maxWidth) {
				maxWidth = w;
			}
			w = maxWidth;
			h = (int) (w * 0.7);
		}
    
	}
    
    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable urlDrawable = new UrlDrawable();

        // get the actual source
        ImageGetterAsyncTask asyncTask =
            new ImageGetterAsyncTask( urlDrawable, this, container);

        // Each call starts its own task. The placeholder draws nothing until that task swaps in
        // the result.
        asyncTask.execute(source);

        // return reference to URLDrawable which will asynchronously load the image specified in the src tag
        return urlDrawable;
    }

    /**
     * Inner {@link AsyncTask} that keeps a {@link WeakReference} to the {@link UrlDrawable}
     * and {@link HtmlHttpImageGetter}.
     *
     * This way, if the AsyncTask has a longer life span than the Drawable,
     * we won't leak the Drawable and Urldrawable.
     */
    @SuppressLint("StaticFieldLeak")
	private class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        private final WeakReference<UrlDrawable> drawableReference;
        private final WeakReference<HtmlHttpImageGetter> imageGetterReference;
        private final WeakReference<View> containerReference;
        private final WeakReference<Resources> resources;
        private String source;
		private boolean matchParentWidth;

        public ImageGetterAsyncTask( UrlDrawable d, HtmlHttpImageGetter imageGetter,
                                    View container) {
            this.drawableReference = new WeakReference<UrlDrawable>(d);
            this.imageGetterReference = new WeakReference<HtmlHttpImageGetter>(imageGetter);
            this.containerReference = new WeakReference<View>(container);
            // container must not be null, because its resources are read here on the calling
            // thread.
            this.resources = new WeakReference<Resources>(container.getResources());
        }

        @Override
        protected Drawable doInBackground(String... params) {
            source = params[0];
            return resources.get() != null ?
                    fetchDrawable(resources.get(), source) : null;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // On a failed download the placeholder keeps its empty bounds and draws nothing.
            if (result == null) {
                Log.e("text123", "Drawable result is null! (source: " + source + ")");
                return;
            }

            UrlDrawable urlDrawable = drawableReference.get();
            if (urlDrawable == null) {
                return;
            }
    		// The size is recomputed here, on the main thread, from the container's current width.
    		initData(containerReference.get());
    		// Placeholder and result get the same bounds because draw() delegates without
    		// translating.
    		urlDrawable.setBounds(0, 0, w, h);
    		result.setBounds(0, 0, w, h);
            // change the reference of the current drawable to the result
            // from the HTTP call
    		urlDrawable.drawable = result;

            HtmlHttpImageGetter imageGetter = imageGetterReference.get();
            // The drawable swap above has already happened, so only the redraw is skipped.
            if (imageGetter == null) {
                return;
            }

            // redraw the image by invalidating the container
            imageGetter.container.invalidate();

            // re-set text to fix images overlapping text
            imageGetter.container.setText(imageGetter.container.getText());
        }

		public Drawable fetchDrawable(Resources res, String urlString) {
			InputStream is = null;
			try {
				is = fetch(urlString);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Drawable drawable = null;
			try {
				drawable = is == null ? null : new BitmapDrawable(res, is);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			setThisBounds(drawable);
			return drawable;
		}

    	private void setThisBounds(Drawable drawable) {
    		if (drawable != null) {
    			initData(containerReference.get());
    			drawable.setBounds(0, 0, w, h);
    		}
    	}
        private InputStream fetch(String urlString) throws IOException {
            URL url = null;
            HtmlHttpImageGetter imageGetter = imageGetterReference.get();
            if (imageGetter == null){
                return null;
            }
            // Relative sources resolve against baseUrl. Without a base, the source must be an
            // absolute URL.
            if (imageGetter.baseUri != null){
                url = imageGetter.baseUri.resolve(urlString).toURL();
            } else {
                url = URI.create(urlString).toURL();
            }
            return (InputStream) url.getContent();
        }
    }

    /**
     * The actual Drawable that the HtmlTextView will houseHolder.
     */
    public class UrlDrawable extends BitmapDrawable {
        /**
         * Keep a reference to the Drawable that will be used when the remote
         * Drawable has been downloaded
         */
    	protected Drawable drawable;
    	public String tag;
        @Override
        public void draw(Canvas canvas) {
            // override the draw to facilitate refresh function later
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
