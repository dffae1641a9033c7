package com.obderel.flteacher.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * title:Description: 通用适配器，每一行使用同一个布局，子类只需实现convert
 * </pre>
 * The list given to the constructor is used as is, so a caller that changes it and calls
 * notifyDataSetChanged sees the change.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = layoutId;
	}

	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView, parent, mItemLayoutId,
				position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * <pre>
	 * title:Description: 替换全部数据
	 * </pre>
	 * The new items go into the list given to the constructor, so a subclass holding that same
	 * list sees them. datas may be that very list.
	 */
	public void addAllData(List<T> datas) {
		List<T> items = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
		if (mDatas == null) {
			mDatas = new ArrayList<T>();
		}
		mDatas.clear();
		mDatas.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * <pre>
	 * title:Description: 填充一行的数据
	 * </pre>
	 */
	public abstract void convert(ViewHolder holder, T t);
}
