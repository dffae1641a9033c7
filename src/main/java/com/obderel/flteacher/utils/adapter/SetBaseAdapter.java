package com.obderel.flteacher.utils.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <pre>
 * title:Description: 持有数据集合的基础适配器，子类只需实现getView
 * </pre>
 * Every change to the list notifies the attached view, so callers never call
 * notifyDataSetChanged after replaceAll, addAll, addItem or removeItem.
 */
public abstract class SetBaseAdapter<T> extends BaseAdapter {

	/**
	 * The adapter's own list. getAllItem hands out this list, not a copy.
	 */
	protected List<T> mListObject = new ArrayList<T>();

	@Override
	public int getCount() {
		return mListObject.size();
	}

	/**
	 * Returns null for a position outside the list.
	 */
	@Override
	public T getItem(int position) {
		if (position < 0 || position >= mListObject.size()) {
			return null;
		}
		return mListObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * <pre>
	 * title:Description: 替换全部数据
	 * </pre>
	 * A null collection just empties the list.
	 */
	public void replaceAll(Collection<? extends T> collection) {
		mListObject.clear();
		if (collection != null) {
			mListObject.addAll(collection);
		}
		notifyDataSetChanged();
	}

	/**
	 * <pre>
	 * title:Description: 在末尾追加数据
	 * </pre>
	 */
	public void addAll(Collection<? extends T> collection) {
		if (collection != null) {
			mListObject.addAll(collection);
		}
		notifyDataSetChanged();
	}

	/**
	 * <pre>
	 * title:Description: 设置全部数据
	 * </pre>
	 * Same as replaceAll: the list afterwards holds exactly the given items.
	 */
	public void addAllItem(Collection<? extends T> collection) {
		replaceAll(collection);
	}

	public void addItem(T item) {
		mListObject.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Inserts at position, so addItem(size - 1, x) keeps a trailing placeholder last.
	 */
	public void addItem(int position, T item) {
		mListObject.add(position, item);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first item equal to item; nothing happens when there is none.
	 */
	public void removeItem(T item) {
		mListObject.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * <pre>
	 * title:Description: 获取全部数据
	 * </pre>
	 */
	public List<T> getAllItem() {
		return mListObject;
	}

	public void clear() {
		mListObject.clear();
		notifyDataSetChanged();
	}
}
