package com.obderel.flteacher.utils.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <pre>
 * title:Description: 持有数据集合的RecyclerView适配器，子类实现onCreateViewHolder和onBindViewHolder
 * </pre>
 * Every change to the list notifies the RecyclerView.
 */
public abstract class SetRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends
		RecyclerView.Adapter<VH> {

	protected List<T> mListObject = new ArrayList<T>();

	@Override
	public int getItemCount() {
		return mListObject.size();
	}

	/**
	 * Returns null for a position outside the list.
	 */
	public T getItem(int position) {
		if (position < 0 || position >= mListObject.size()) {
			return null;
		}
		return mListObject.get(position);
	}

	/**
	 * A null collection just empties the list.
	 */
	public void replaceAll(Collection<? extends T> collection) {
		mListObject.clear();
		if (collection != null) {
			mListObject.addAll(collection);
		}
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> collection) {
		if (collection != null) {
			mListObject.addAll(collection);
		}
		notifyDataSetChanged();
	}
}
