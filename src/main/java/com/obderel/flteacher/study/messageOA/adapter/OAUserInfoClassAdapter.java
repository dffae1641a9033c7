/*
 * Shows a plain list of OAUserInfo labels in item_oa_user_class rows, caching each row's single
 * text view in the view tag. setListInfo replaces the whole list and redraws.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * OA选择人物adapter
 *
 */
public class OAUserInfoClassAdapter extends BaseAdapter{
	private List<OAUserInfo> mList = new ArrayList<>();
	private Context mContext;

	public OAUserInfoClassAdapter(Context context) {
		mContext = context;
	}

	/**
	 * list must be non-null. Its items are copied into the adapter's own list, so later changes to
	 * the passed list do not reach the rows until this is called again.
	 */
	public void setListInfo(List<OAUserInfo> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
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
			convertView = View.inflate(mContext, R.layout.item_oa_user_class,
					null);
			hv.name = (TextView) convertView.findViewById(R.id.item_oa_class_tv);
			convertView.setTag(hv);
		} else {
			hv = (HV) convertView.getTag();
		}
		OAUserInfo item = mList.get(position);
		// This is the opposite preference from OAUserInfoAdapter: itemvalue is shown when
		// non-empty, otherwise name.
		if(!TextUtils.isEmpty(item.itemvalue)){
			hv.name.setText(item.itemvalue);
		}else{
			hv.name.setText(item.name);
		}
		return convertView;
	}
	
	class HV {
		TextView name;
	}
}
