package com.obderel.flteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Rounded-corner image with a white 2dp border, used for the head image being edited.
 */
public class RoundRectBorderImageView extends RoundRectImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF borderRect = new RectF();

	public RoundRectBorderImageView(Context context) {
		this(context, null);
	}

	public RoundRectBorderImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundRectBorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = borderPaint.getStrokeWidth() / 2f;
		borderRect.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
	}
}
