package com.obderel.flteacher.utils.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * <pre>
 * title:Description: 通用的ViewHolder，保存在convertView的tag中
 * </pre>
 * Views looked up once are cached by id, so a recycled row skips findViewById.
 */
public class ViewHolder {

	private final SparseArray<View> mViews;
	private final View mConvertView;
	private int mPosition;
	/**
	 * Listeners a caller keeps on this row so it can reuse them when the row is recycled.
	 */
	private Object[] mListeners;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * <pre>
	 * title:Description: 拿到一个ViewHolder对象
	 * </pre>
	 * A null convertView inflates layoutId; otherwise the holder in its tag is reused and moved
	 * to position.
	 */
	public static ViewHolder getViewHolder(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * <pre>
	 * title:Description: 通过控件的Id获取控件，没有则加入views
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * <pre>
	 * title:Description: 为TextView设置字符串
	 * </pre>
	 * Returns this holder so calls can be chained.
	 */
	public ViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * Stores listener at index in an array of count slots kept on this holder. The array is made
	 * on the first call, so later calls keep its size.
	 */
	public void setListener(int count, int index, Object listener) {
		if (mListeners == null) {
			mListeners = new Object[count];
		}
		if (index >= 0 && index < mListeners.length) {
			mListeners[index] = listener;
		}
	}

	/**
	 * Returns null while nothing was stored at index.
	 */
	public Object getListener(int index) {
		if (mListeners == null || index < 0 || index >= mListeners.length) {
			return null;
		}
		return mListeners[index];
	}
}
