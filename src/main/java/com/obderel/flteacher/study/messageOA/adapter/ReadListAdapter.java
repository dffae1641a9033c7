/*
 * Shows OAMessageReadUser names in item_oa_message_read_user rows. addData replaces the held list
 * with a copy of the given users and redraws. getView reuses row views through the HV holder kept
 * in the tag. A row whose userId is exactly "-1" also shows the item_oa_message_read_ll section,
 * and every other row hides it.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.OAMessageReadUser;

import java.util.ArrayList;
import java.util.List;

public class ReadListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OAMessageReadUser> mUserList = new ArrayList<>();

	public ReadListAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * userList must be non-null. Previous entries are dropped, not merged.
	 */
	public void addData(List<OAMessageReadUser> userList){
		mUserList.clear();
		mUserList.addAll(userList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUserList == null ? 0 : mUserList.size();
	}

	@Override
	public OAMessageReadUser getItem(int position) {
		return mUserList.get(position);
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
			convertView = View.inflate(mContext, R.layout.item_oa_message_read_user, null);
			hv.name = (TextView) convertView.findViewById(R.id.item_oa_message_read_name_tv);
			hv.item_oa_message_read_ll = convertView.findViewById(R.id.item_oa_message_read_ll);
			convertView.setTag(hv);
		} else {
			hv = (HV) convertView.getTag();
		}
		OAMessageReadUser item = mUserList.get(position);
		// Both branches set visibility, so a recycled row does not keep the section from an
		// earlier "-1" row.
		if("-1".equals(item.userId)){
			hv.item_oa_message_read_ll.setVisibility(View.VISIBLE);
		}else{
			hv.item_oa_message_read_ll.setVisibility(View.GONE);
		}
		hv.name.setText(item.userName);

		return convertView;
	}
	
	class HV {
		TextView name;
		View item_oa_message_read_ll;
	}
}
