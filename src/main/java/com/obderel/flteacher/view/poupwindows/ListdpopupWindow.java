/*
 * A single-choice string list shown as a full-width popup with a title. The constructor inflates
 * the content through getView and inti, which bind the list to an inner adapter and make a tap on
 * commentLayout close the window. Callers then set the title, fill the list with replaceAll or
 * addAll, and receive taps through setOnItemClickListener. Null collections are ignored rather
 * than clearing the list.
 */
package com.obderel.flteacher.view.poupwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.util.Collection;
import java.util.List;

/**
 * 单选列表
 *
 */
public class ListdpopupWindow extends PopupWindow {
	private ListView popupwindows_list;
	private listPopupWindowsAdapter adapter;
	private Context context;
	private RelativeLayout commentLayout;
	private TextView title_tv;

	@SuppressWarnings("deprecation")
	public ListdpopupWindow(Context context) {
		this.context = context;
		// This is the class's own private inflation helper. It must run before setContentView,
		// because inti assigns the list, title and adapter fields.
		View view = getView();
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		@SuppressWarnings("deprecation")
		ColorDrawable dw = new ColorDrawable(0x7DC0C0C0);
		this.setBackgroundDrawable(dw);
		update();
	}

	@SuppressLint("InflateParams")
	private View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.list_popupview, null);
		inti(view);
		return view;
	}

	private void inti(View view) {
		commentLayout=(RelativeLayout) view.findViewById(R.id.commentLayout);
		// The container is drawn at 90% opacity, and a click on it closes the window.
		commentLayout.setAlpha(0.9f);
		popupwindows_list = (ListView) view.findViewById(R.id.popupwindows_list);

		title_tv = (TextView) view.findViewById(R.id.title_tv);
		adapter = new listPopupWindowsAdapter();
		popupwindows_list.setAdapter(adapter);
		commentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ListdpopupWindow.this.dismiss();
			}
		});

	}

	public void setTextTile(String title) {
		title_tv.setText(title);

	}

	/**
	 * 给列表填充值
	 * 
	 * @param collection
	 */
	public void replaceAll(Collection<String> collection) {
		// A null argument leaves the current entries untouched, so replaceAll(null) does not empty
		// the list.
		if (null != collection) {
			adapter.replaceAll(collection);
		}
	}

	public void addAll(List<String> collection) {
		if (null != collection) {
			// Appends after the existing entries, unlike replaceAll, which swaps them out.
			adapter.addAll(collection);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		popupwindows_list.setOnItemClickListener(listener);
	}

	private class listPopupWindowsAdapter extends SetBaseAdapter<String> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView garder_name_tv;
			// Same recycling scheme as the other list rows: the TextView is stored as the row's
			// tag on first inflation.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_window, null);
				garder_name_tv = (TextView) convertView.findViewById(R.id.garder_name_tv);
				convertView.setTag(garder_name_tv);
			} else {
				garder_name_tv = (TextView) convertView.getTag();
			}
			String info = (String) getItem(position);
			garder_name_tv.setText(info);
			return convertView;
		}

	}
}
