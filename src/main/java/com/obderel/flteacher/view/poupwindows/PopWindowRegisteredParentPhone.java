/*
 * Shows a full-width, wrap-height popup listing the caller's Parent entries, each as a bracketed
 * relation name followed by a phone number. Tapping a row passes its position and Parent to
 * OnChoisedParentPhoneListener and then dismisses. Taps on tv_cancel or the view with id view only
 * dismiss. The datas list is held by reference, and both the adapter and onItemClick read from it.
 */
package com.obderel.flteacher.view.poupwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.ManageStudentListBean.Parent;
import com.obderel.flteacher.utils.RelationUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

@SuppressLint("ViewConstructor")
public class PopWindowRegisteredParentPhone extends PopupWindow implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View mMenuView;
	private List<Parent> datas;
	private OnChoisedParentPhoneListener listener;

	public PopWindowRegisteredParentPhone(Context context,List<Parent> datas) {
		super(context);
		// Stored by reference: the adapter displays it and onItemClick indexes it with the tapped
		// position, so both assume the same contents.
		this.datas = datas;
		init(context);
	}

	private void init(Context context) {
		// 设置弹出窗口的View
		mMenuView = View.inflate(context, R.layout.pop_choise_registered_parent_phone, null);
		// 弹出窗口的View
		this.setContentView(mMenuView);
		// 弹出窗口的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 弹出窗口的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 弹出窗口可点击
		this.setFocusable(true);
		// 设置弹出窗口动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		// 设置弹框在输入法之上
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Both this view and tv_cancel use the popup itself as their click listener, so a tap on
		// either ends in onClick.
		View view = mMenuView.findViewById(R.id.view);
		view.setOnClickListener(this);
		ListView lv_parents_phone = (ListView) mMenuView.findViewById(R.id.lv_parents_phone);
		lv_parents_phone.setAdapter(new MyAdapter(context,datas,R.layout.item_choise_parent_phone));
		lv_parents_phone.setOnItemClickListener(this);
		
		mMenuView.findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	/**
	 * Every click routed here ends in dismiss whatever the view id, including ids outside the two
	 * listed cases.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.view:
			dismiss();
			break;
		}
		dismiss();
		
	}
	
	/**
	 * A single listener is kept, and a later call replaces it; without one, row taps still
	 * dismiss.
	 */
	public void setOnChoisedListener(OnChoisedParentPhoneListener listener) {
		this.listener = listener;
	}
	
	private class MyAdapter extends CommonAdapter<Parent> {

		public MyAdapter(Context context, List<Parent> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, Parent t) {
			// The relation code is turned into a name by RelationUtils and wrapped in square
			// brackets, then the phone number goes in the second text view.
			holder.setText(R.id.tv_relation, "["+RelationUtils.getReationNameByCode(t.getRELATION())+"]")
			.setText(R.id.tv_phone_number, t.getPHONE());
		}
	}
	
	/**获取了点击家长电话的条目*/
	public interface OnChoisedParentPhoneListener {
		/**
		 * @param position  条目索引值
		 * @param parent   条目的值
		 */
		void onChoisedParentPhoneListener(int position,Parent parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener gets the row index and the Parent taken from datas at that index before the
		// popup closes.
		if (listener != null) {
			listener.onChoisedParentPhoneListener(position, datas.get(position));
		}
		dismiss();
	}

}
