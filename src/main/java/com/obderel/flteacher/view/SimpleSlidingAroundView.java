/*
 * Shows every item an adapter supplies as one row inside a horizontally scrolling view.
 * Constructors put a single LinearLayout inside the scroll view. setAdapter links the adapter back
 * to this view and rebuilds that layout's children from it, tagging each child with its index. A
 * tap on any child is turned back into an adapter position and passed to the registered
 * OnSimpleSlidingListener.
 */
package com.obderel.flteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obderel.flteacher.utils.adapter.SimpleSlidingAroundAdapter;

/**
 * <pre>
 * title:Description: 滑动界面(布局只有一行)
 * </pre>
 */
public class SimpleSlidingAroundView extends HorizontalScrollView implements
		View.OnClickListener {
	private LinearLayout linearLayout;
	private SimpleSlidingAroundAdapter<?> adapter;
	private OnSimpleSlidingListener onItemClickListener;

	public SimpleSlidingAroundView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	public SimpleSlidingAroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public SimpleSlidingAroundView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * <pre>
	 * title:Description: 初始化组件
	 * @param context
	 * </pre>
	 */
	private void initView(Context context) {
		if (getChildCount() > 0) {
			linearLayout = (LinearLayout) getChildAt(0);
		} else {
			linearLayout = new LinearLayout(context);
		}
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The LinearLayout is the scroll view's child, so all items go into it rather than into
		// this view directly.
		addView(linearLayout);
	}

	/**
	 * Changes only the inner layout; the outer scrolling stays horizontal.
	 */
	public void setOrientation(int orientation) {
		linearLayout.setOrientation(orientation);
	}

	/**
	 * <pre>
	 * title:Description: 获取适配器
	 * @return
	 * </pre>
	 */
	public SimpleSlidingAroundAdapter<?> getAdapter() {
		return adapter;
	}

	/**
	 * <pre>
	 * title:Description: 设置适配器
	 * @param adapter
	 * </pre>
	 */
	public void setAdapter(SimpleSlidingAroundAdapter<?> adapter) {
		this.adapter = adapter;
		adapter.setSlidingAroundView(this);
		// Each call rebuilds every item view from scratch, so calling it again after the data
		// changes refreshes the row.
		initItemView(adapter);

	}

	/**
	 * <pre>
	 * title:Description: 初始化子Item视图
	 * @param adapter
	 * </pre>
	 */
	private void initItemView(SimpleSlidingAroundAdapter<?> adapter) {
		linearLayout.removeAllViews();
		View convertView;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (i < adapter.getCount()) {
				// A null convertView makes the adapter build a new view for each position, so no
				// views are reused. The index stored as a tag is what onClick reads back as the
				// position.
				convertView = adapter.getView(i, null, linearLayout);
				convertView.setOnClickListener(this);
				convertView.setTag(i);
				linearLayout.addView(convertView);
			}
		}
	}

	/**
	 * <pre>
	 * title:Description: 设置每一个子View的点击事件
	 * @param v
	 * </pre>
	 */
	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			// With no listener set, taps are ignored; the Integer tag set in initItemView becomes
			// the position argument.
			onItemClickListener
					.OnSlidingItemClickListener(adapter, v, (Integer) v.getTag());
		}
	}

	/**
	 * <pre>
	 * title:Description: 获取内部LinearLayout布局
	 * @return
	 * </pre>
	 */
	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	/**
	 * <pre>
	 * title:Description: 点击事件
	 * </pre>
	 */
	public interface OnSimpleSlidingListener {
		public void OnSlidingItemClickListener(
				SimpleSlidingAroundAdapter<?> adapter, View view, int position);
	}

	/**
	 * <pre>
	 * title:Description: 设置点击事件
	 * @param onSimpleSlidingListener
	 * </pre>
	 */
	public void setOnItemClickListener(
			OnSimpleSlidingListener onSimpleSlidingListener) {
		this.onItemClickListener = onSimpleSlidingListener;
	}
}
