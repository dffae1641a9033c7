package com.obderel.flteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The user's points in the points mall: a filled circle with the points value in large text and
 * "我的积分" under it.
 */
public class InTegralCircleView extends View {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String integral = "0";

	public InTegralCircleView(Context context) {
		this(context, null);
	}

	public InTegralCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(0xFFFF9933);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param integral   the points value to show
	 * @param circleColor colour of the circle
	 * @param textColor  colour of the text
	 */
	public void setCircleParameter(String integral, int circleColor, int textColor) {
		this.integral = integral;
		circlePaint.setColor(circleColor);
		textPaint.setColor(textColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(cx, cy, radius, circlePaint);
		textPaint.setTextSize(radius / 2.5f);
		canvas.drawText(integral == null ? "0" : integral, cx, cy, textPaint);
		textPaint.setTextSize(radius / 5f);
		canvas.drawText("我的积分", cx, cy + radius / 2.5f, textPaint);
	}
}
