package com.obderel.flteacher.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obderel.flteacher.view.SimpleSlidingAroundView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <pre>
 * title:Description: SimpleSlidingAroundView的适配器(布局只有一行)
 * </pre>
 * The view builds every item at once through getView(i, null, parent), so there is no
 * recycling. context is the view's context and is set when the adapter is attached.
 */
public abstract class SimpleSlidingAroundAdapter<T> {

	protected Context context;
	protected List<T> mListObject = new ArrayList<T>();
	private SimpleSlidingAroundView slidingAroundView;

	/**
	 * Called by SimpleSlidingAroundView.setAdapter before any item view is built.
	 */
	public void setSlidingAroundView(SimpleSlidingAroundView slidingAroundView) {
		this.slidingAroundView = slidingAroundView;
		if (slidingAroundView != null) {
			this.context = slidingAroundView.getContext();
		}
	}

	public int getCount() {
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
	 * <pre>
	 * title:Description: 替换全部数据并重建子Item
	 * </pre>
	 * Before the adapter is attached the data is only stored; setAdapter builds the items later.
	 */
	public void replaceAll(Collection<? extends T> collection) {
		mListObject.clear();
		if (collection != null) {
			mListObject.addAll(collection);
		}
		if (slidingAroundView != null) {
			slidingAroundView.setAdapter(this);
		}
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);
}
