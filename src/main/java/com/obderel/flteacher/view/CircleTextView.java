package com.obderel.flteacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unread-count badge: the text centred on a round background. setBackgroundColor sets the colour of
 * the circle (red by default).
 */
public class CircleTextView extends TextView {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleTextView(Context context) {
		this(context, null);
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		circlePaint.setColor(Color.RED);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	@Override
	public void setBackgroundColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Square, so the circle takes the whole view and short numbers are not squeezed.
		int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
		super.onDraw(canvas);
	}
}
