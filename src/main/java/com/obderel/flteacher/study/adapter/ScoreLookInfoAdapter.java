/*
 * Binds each score-viewing row to a name, a round avatar and an optional letter header, for a list
 * that is sorted by sort letter. convert asks getSectionForPosition for the row's first-letter
 * code, then asks getPositionForSection where that letter first appears. The header is shown only
 * when the two positions match. Both helpers read the same datas list that was given to the base
 * adapter.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.StudentLookScoreBean.LookInfo;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;

import java.util.List;

public class ScoreLookInfoAdapter extends CommonAdapter<LookInfo> {

	private List<LookInfo> datas = null;
	private Context context;

	public ScoreLookInfoAdapter(Context context, List<LookInfo> datas, int layoutId) {
		super(context, datas, layoutId);
		this.context = context;
		this.datas = datas;
	}

	@Override
	public void convert(ViewHolder holder, LookInfo t) {
		holder.setText(R.id.name, t.getNAME());
		CircleImageView avatar_civ = (CircleImageView) holder.getView(R.id.avatar_civ);
		// The numeric user id is turned into a string by concatenating it with an empty string,
		// and is passed along with the name and photo URL.
		MediaUtils.displayImageHeadicon(context, avatar_civ, t.getUSERID() + "", t.getNAME(), t.getPHOTOURL());
		TextView catalog = (TextView) holder.getView(R.id.catalog);
		// For rows sorted A, A, B, row 2 yields section 66 ('B'), and the first index with 'B' is
		// 2, so its header shows; row 1 yields 65, whose first index is 0, so its header is
		// hidden.
		int section = getSectionForPosition(holder.getPosition());
		//当前位置==该分类首字母的Char的位置 ，则认为是第一次出现
		if (holder.getPosition() == getPositionForSection(section)) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(t.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据首字母的ASCII值来查询相应的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first matching row wins; rows whose sort letters are
		// null are skipped.
		for (int i = 0; i < getCount(); i++) {
			LookInfo bean = datas.get(i);
			String sortStr = bean.getSortLetters();
			if (sortStr != null) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}

		// -1 means no row starts with that letter, and no row position can equal it.
		return -1;
	}

	/**
	 * Returns the character code of the first sort letter, without upper-casing it; if the sort
	 * letters are null, the position itself is returned instead.
	 */
	public int getSectionForPosition(int position) {
		LookInfo bean = datas.get(position);
		if (bean.getSortLetters() != null) {
			return bean.getSortLetters().charAt(0);
		} else {
			return position;
		}
	}
}
