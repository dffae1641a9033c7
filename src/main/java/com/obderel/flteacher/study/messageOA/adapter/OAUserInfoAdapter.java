/*
 * Lists OAUserInfo entries with a check box, from an internal list that setListInfo replaces in
 * full. Each row shows the name, or itemvalue when name is empty, and mirrors the item's
 * isSelected flag. A tap on the box flips isSelected on the item itself and notifies the
 * CheckedChangeListener. Callers then read the current selection back through getAllData.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.study.messageOA.interfac.CheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * OA选择人物adapter
 *
 */
public class OAUserInfoAdapter extends BaseAdapter {
	private List<OAUserInfo> mList = new ArrayList<>();
	private Context mContext;
	private CheckedChangeListener mListener;

	public OAUserInfoAdapter(Context context) {
		mContext = context;
	}

	public void addCheckedChangeListener(CheckedChangeListener listener){
		mListener = listener;
	}
	
	public void setListInfo(List<OAUserInfo> list) {
		mList.clear();
		// mList was just cleared, so this is true only for a non-null list; null leaves the list
		// empty.
		if (list != null || mList.size() > 0) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live internal list, not a copy. Selection changes made by taps are visible to
	 * the caller, and edits by the caller affect the rows.
	 */
	public List<OAUserInfo> getAllData() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public OAUserInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HV hv;
		if (convertView == null) {
			hv = new HV();
			convertView = View.inflate(mContext, R.layout.item_oa_user_info,
					null);
			hv.name = (TextView) convertView.findViewById(R.id.item_oa_class_tv);
			hv.item_oa_class_cb = (CheckBox) convertView.findViewById(R.id.item_oa_class_cb);
			convertView.setTag(hv);
		} else {
			hv = (HV) convertView.getTag();
		}
		final OAUserInfo item = mList.get(position);
		
		if(TextUtils.isEmpty(item.name)){
			hv.name.setText(item.itemvalue);
		}else{
			hv.name.setText(item.name);
		}
		// Set from the model on every bind, so a recycled check box shows this item's state and
		// not the previous one's.
		hv.item_oa_class_cb.setChecked(item.isSelected);
		
		// A click listener is used, not a checked-change listener, so the setChecked call during
		// binding triggers no callback.
		hv.item_oa_class_cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("text123", "onCheckedChanged: isChecked = ");
				Log.e("text123", "onCheckedChanged: item.name = " + item.name);
				// Flips the model flag without calling notifyDataSetChanged, because the check box
				// has already changed itself on the click.
				item.isSelected = !item.isSelected;
				if(mListener != null){
					mListener.Checked();
				}
			}
		});
		
		return convertView;
	}

	class HV {
		TextView name;
		CheckBox item_oa_class_cb;
	}
}
