/*
 * Shows a full-screen popup over a half-transparent backdrop, listing fixed action labels read
 * from the photo_manage_strings string array. Row taps go straight to the caller's
 * OnItemClickListener, and the position matches the label's index in that array. Tapping the
 * content view outside the rows dismisses the popup. Picking a row does not close it.
 */
package com.obderel.flteacher.view.poupwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obderel.flteacher.R;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.Arrays;
import java.util.List;

/**照片管理弹出框*/
public class PopwindowPhotoManage extends PopupWindow implements View.OnClickListener{
	private Context context;
	private AdapterView.OnItemClickListener listener;
	List<String> list;
	/**
	 * Uses PopupWindow's no-argument constructor and does all setup in initPopWindos. Because that
	 * method is public, calling it again inflates and sets a fresh content view.
	 */
	public PopwindowPhotoManage(Context context,AdapterView.OnItemClickListener listener){
		this.context = context;
		this.listener = listener;
		initPopWindos();
	}
	
	/**
	 * 初始化界面数据
	 */
	public void initPopWindos(){
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.pop_photo_manage, null);
		setContentView(contentView);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_manage_item);
		// The caller's listener receives row taps unchanged, so it must decode positions against
		// photo_manage_strings and dismiss the popup if needed.
		listView.setOnItemClickListener(listener);
		contentView.setOnClickListener(this);
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);
		String[] array = context.getResources().getStringArray(R.array.photo_manage_strings);
		// Arrays.asList gives a fixed-size list backed by the resource array, which is enough here
		// because the labels never change.
		List<String> list = Arrays.asList(array);
		MyAdapter myAdapter = new MyAdapter(context, list, R.layout.item_tv_for_manage_popwindow);
		listView.setAdapter(myAdapter);
	}

	private class MyAdapter extends CommonAdapter<String> {

		public MyAdapter(Context context, List<String> datas, int layoutId) {
			super(context, datas, layoutId);
		} 

		@Override
		public void convert(ViewHolder holder, String t) {
			holder.setText(R.id.text_view, t);
		}
		
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
