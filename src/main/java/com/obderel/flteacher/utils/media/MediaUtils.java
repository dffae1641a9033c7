package com.obderel.flteacher.utils.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.utils.SysUtil;

/**
 * <pre>
 * title:Description: 媒体相关的工具类：头像显示、媒体类型
 * </pre>
 */
public class MediaUtils {

	/** 上传图片时的文件类型 */
	public static final String IMAGE_TYPE_PNG = "image/png";

	/** 没有控件尺寸时，文字头像的边长(dp) */
	private static final int DEFAULT_HEAD_SIZE_DP = 48;

	/**
	 * Colors table helper, kept on the application context so list rows share one database
	 * helper.
	 */
	private static SQLManagement colorDb;

	/**
	 * MEDIATYPE values the server sends with each media item.
	 */
	public enum MediaType {
		IMAGE(0), VOICE(1);

		private final int value;

		MediaType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * <pre>
	 * title:Description: 显示用户头像，没有头像地址时显示名字的文字头像
	 * </pre>
	 * id keys the avatar colour, so the same id always gets the same colour.
	 */
	public static void displayImageHeadicon(Context context, ImageView imageView, String id,
			String name, String url) {
		displayImageHeadicon(context, imageView, id, name, url, 0);
	}

	/**
	 * Same as the five-argument form, but textSize (sp) sets the letter size; 0 sizes the letter
	 * from the avatar size.
	 */
	public static void displayImageHeadicon(Context context, ImageView imageView, String id,
			String name, String url, int textSize) {
		if (context == null || imageView == null) {
			return;
		}
		// Without an id the name keys the colour, so it still stays the same for that name.
		String key = TextUtils.isEmpty(id) ? name : id;
		Bitmap letter = getLetterBitmap(context, imageView, key, name, textSize);
		Drawable defaultDrawable = new BitmapDrawable(context.getResources(), letter);
		if (!ImageLoader.getInstance().isInited()) {
			imageView.setImageDrawable(defaultDrawable);
			return;
		}
		// The letter avatar shows while loading, for an empty URL and when the URL cannot be
		// loaded. Going through the loader also cancels a load still running for a recycled row.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(url) ? null : url, imageView,
				options);
	}

	/**
	 * Form without an id: the name keys the avatar colour.
	 */
	public static void displayImageHeadicon(Context context, String name, ImageView imageView,
			String url) {
		displayImageHeadicon(context, imageView, name, name, url, 0);
	}

	/**
	 * A round bitmap in the key's stored colour with the name's first character in white.
	 */
	private static Bitmap getLetterBitmap(Context context, ImageView imageView, String key,
			String name, int textSize) {
		int size = imageView.getWidth();
		if (size <= 0) {
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			size = params != null ? params.width : 0;
		}
		if (size <= 0) {
			size = SysUtil.dp2px(context, DEFAULT_HEAD_SIZE_DP);
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(getColorRes(context, key)));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		if (!TextUtils.isEmpty(name)) {
			String text = name.trim().length() > 0 ? name.trim().substring(0, 1) : "";
			paint.setColor(0xFFFFFFFF);
			if (textSize > 0) {
				paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
						context.getResources().getDisplayMetrics()));
			} else {
				paint.setTextSize(size * 0.45f);
			}
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// Baseline that puts the text's vertical centre on the circle's centre.
			float baseline = size / 2f - (metrics.ascent + metrics.descent) / 2f;
			canvas.drawText(text, size / 2f, baseline, paint);
		}
		return bitmap;
	}

	/**
	 * The colour resource stored for key in the Colors table. The first call for a key stores a
	 * random colour but answers the default one, so it is asked again to get the stored colour.
	 */
	private static synchronized int getColorRes(Context context, String key) {
		if (TextUtils.isEmpty(key)) {
			return SysUtil.getColor(-1);
		}
		if (colorDb == null) {
			colorDb = new SQLManagement(context.getApplicationContext());
		}
		int color = colorDb.setColors(key);
		if (color == SysUtil.getColor(-1)) {
			color = colorDb.setColors(key);
		}
		return color;
	}
}
