/*
 * Draws three white dots in a row whose sizes pulse in turn. When the view is attached, an endless
 * ValueAnimator moves phase from 0 to 1 every 750 ms and redraws on each update. onDraw turns
 * phase into a size for each dot. The animator is cancelled and dropped on detach, so it runs only
 * while the view is in a window.
 */
package com.obderel.flteacher.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three dots that pulse one after another while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float phase;

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFFFFF);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 45dp square; resolveSize keeps it unless the parent's spec forces or caps
		// another size.
		int size = (int) (45 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The width holds three dot diameters and two gaps of width/12, so 6*maxRadius + 2*space =
		// width; e.g. width 120 gives space 10 and maxRadius 16.67.
		float space = getWidth() / 12f;
		float maxRadius = (getWidth() - space * 2) / 6f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < 3; i++) {
			// Each dot lags the one before by a third of the cycle.
			float t = (phase + 1f - i / 3f) % 1f;
			// Scale runs from 0.3 at t=0 or 1 up to 1.0 at t=0.5; at phase 0.5 the first dot is
			// full size, while the second (t=0.1667) and the third (t=0.8333) are both at 0.65.
			float scale = 0.3f + 0.7f * (float) Math.abs(Math.sin(Math.PI * t));
			float cx = maxRadius + i * (2 * maxRadius + space);
			canvas.drawCircle(cx, cy, maxRadius * scale, paint);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new animator is made on each attach, since onDetachedFromWindow cancels the old one
		// and clears it.
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(750);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		super.onDetachedFromWindow();
	}
}
