/*
 * Lets ImageView draw as usual but clips the canvas to the largest centred circle that fits the
 * view. The clip path is rebuilt on each draw, so size changes follow.
 */
package com.obderel.flteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Head image clipped to a circle; the image is centre-cropped unless the layout sets a scale type.
 */
public class CircularImage extends ImageView {

	private final Path clipPath = new Path();

	public CircularImage(Context context) {
		this(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only an android:scaleType attribute in layout XML counts; a later setScaleType call
		// still overrides this default.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
