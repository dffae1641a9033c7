/*
 * Draws a grey full ring, then a blue arc that runs clockwise from the top over percent of it,
 * then the number with a percent sign in the centre; setPercent clamps the value and redraws.
 */
package com.obderel.flteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * <pre>
 *  title:Description: 圆环百分比图，中间显示百分数
 * </pre>
 */
public class CustomCirclePercentView extends View {

	private int percent;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CustomCirclePercentView(Context context) {
		super(context);
	}

	public CustomCirclePercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param percent 0~100，超出的按边界显示
	 */
	public void setPercent(int percent) {
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The ring is a tenth of the shorter side thick, and the oval is inset by half of that so
		// the stroke stays inside the view; e.g. 200px gives stroke 20 and an oval from 10 to 190.
		float stroke = size / 10;
		float left = (getWidth() - size) / 2 + stroke / 2;
		float top = (getHeight() - size) / 2 + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#1FB5EC"));
		// -90 starts the arc at 12 o'clock; percent 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#333333"));
		paint.setTextSize(size / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
