/*
 * Fills the name rows of the selected-people list in the bottom popup, reusing each row's TextView
 * through its tag.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

/**
 * 底部弹窗中已选人员列表
 */
public class OABottomAdapter extends SetBaseAdapter<OAUserInfo> {
	private Activity mContext;

	public OABottomAdapter(Activity context) {
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.messageoa_item_oa_bottom, null);
			name = (TextView) convertView.findViewById(R.id.messageoa_item_bottom_name_tv);
			// The row's single TextView is stored as its tag, so reused rows skip findViewById.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		OAUserInfo item = getItem(position);
		if (item != null) {
			// Uses name when it is non-empty and falls back to itemvalue otherwise. A null item
			// leaves the reused row's old text.
			name.setText(TextUtils.isEmpty(item.name) ? item.itemvalue : item.name);
		}
		return convertView;
	}
}
