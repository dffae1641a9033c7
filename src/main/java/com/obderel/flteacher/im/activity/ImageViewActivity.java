/*
 * Shows chat images full screen in a swipeable pager, with a "current/total" counter. onCreate
 * builds the list from the images cached in ImageCache and adds the tapped path if it is missing.
 * That way indexOf finds it, and the pager opens on it. The inner adapter creates an ImageView for
 * each page on demand, loading it from the network or from disk, and a tap on any image closes the
 * screen.
 */
package com.obderel.flteacher.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.im.utils.ImageCache;
import com.obderel.flteacher.utils.AsyncLoadImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片大图：从点开的那张开始，可左右翻看本次聊天里的图片（ImageCache），点一下关闭。
 */
public class ImageViewActivity extends Activity {

	private static final String PATH = "path";

	/**
	 * Filled once in onCreate. Both the adapter and the counter read its size.
	 */
	private List<String> images = new ArrayList<String>();
	private TextView index_tv;

	/**
	 * @param path 本地路径或图片地址
	 */
	public static void launch(Context context, String path) {
		Intent intent = new Intent(context, ImageViewActivity.class);
		intent.putExtra(PATH, path);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_image_view);
		String path = getIntent().getStringExtra(PATH);
		images.addAll(ImageCache.getintis().getlistImage());
		// Makes sure the tapped image is in the list, so indexOf below is never -1. For example, a
		// cache of [a, b] with path c becomes [a, b, c], and the pager opens at index 2.
		if (!images.contains(path)) {
			images.add(path);
		}
		index_tv = (TextView) findViewById(R.id.im_index_tv);
		ViewPager pager = (ViewPager) findViewById(R.id.im_image_vp);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int current = images.indexOf(path);
		// The counter is set directly as well, because ViewPager does not report a selection when
		// the requested page is already the current one, as index 0 is.
		pager.setCurrentItem(current);
		showIndex(current);
	}

	/**
	 * e.g. "2/5" on the second of five images.
	 */
	private void showIndex(int position) {
		index_tv.setText((position + 1) + "/" + images.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageViewActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = images.get(position);
			// The "http" prefix also matches "https" addresses. Anything else is treated as a
			// local file path, and both loads fall back to the same no-image drawable.
			if (path.startsWith("http")) {
				AsyncLoadImage.loadNetImage(imageView, path, R.drawable.bg_noimg);
			} else {
				AsyncLoadImage.displayLocalImage(imageView, path, R.drawable.bg_noimg);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem returned, which is why
			// isViewFromObject can compare the view and the object by identity.
			container.removeView((View) object);
		}
	}
}
