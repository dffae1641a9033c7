/*
 * Base adapter that keeps its own list of items: the constructor copies the given items into
 * mItems, and add, remove and clear change that list and then call notifyDataSetChanged so the
 * grid redraws. getItems hands out the live list itself, so edits made through it send no
 * notification. Subclasses supply getView and can override canReorder and closeItemAnimation.
 */
package com.obderel.flteacher.view;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * title:Description: DynamicGridView的适配器,自己保存一份数据列表,拖动时交换其中的项
 * </pre>
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
	private Context			mContext;
	private List<Object>	mItems	= new ArrayList<Object>();
	private int				mColumnCount;

	protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		mContext = context;
		mColumnCount = columnCount;
		add(items);
	}

	public Context getContext() {
		return mContext;
	}

	public int getColumnCount() {
		return mColumnCount;
	}

	public List<Object> getItems() {
		return mItems;
	}

	public void add(Object item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	public void add(List<?> items) {
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void remove(Object item) {
		mItems.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * 拖动时交换两项的位置
	 */
	public void reorderItems(int from, int to) {
		// Positions at or past the end leave the list unchanged and send no notification.
		if (from < mItems.size() && to < mItems.size()) {
			Collections.swap(mItems, from, to);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after a swap an item's id changes with its place.
		return position;
	}

	/**
	 * 该项是否可以拖动,以及能否成为拖动的目标位置
	 */
	public boolean canReorder(int position) {
		return true;
	}

	/**
	 * 该项在编辑模式下是否不做抖动动画
	 */
	public boolean closeItemAnimation(int position) {
		return false;
	}
}
