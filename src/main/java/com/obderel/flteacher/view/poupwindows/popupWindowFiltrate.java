/*
 * Offers a full-width, wrap-height chooser for grade and class entries. The
 * listPopupWindowsAdapter holds the shown items and, in a separate list, the currently selected
 * ones. Rows show grade plus class name and a check image when the item is in the selection.
 * Membership is tested with indexOf, that is by equals. Taps on rows change nothing by themselves:
 * the selection changes only through setView (toggle), setSingleView (replace with one) or
 * selectClasslist (append). getDate returns that same selection list. Tapping the commentLayout
 * backdrop or tv_cancel dismisses, unless setClickListener replaces the cancel handler.
 */
package com.obderel.flteacher.view.poupwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class popupWindowFiltrate extends android.widget.PopupWindow{

	private TextView cancel_tv;
	private TextView ensure_bt;
	private Context context;
	private listPopupWindowsAdapter adapter;
	private ListView popupwindows_list;
	private RelativeLayout commentLayout;

	public popupWindowFiltrate(Context context) {
		super();
		this.context = context;
		// getView inflates the layout and runs inti, which assigns every view field and the
		// adapter that the public methods use, so this has to happen before any of them is called.
		View view = getView();
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 弹出窗口可点击
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x0B000000);
		// 设置popupwindow弹出窗口的背景
		this.setBackgroundDrawable(dw);
		this.update();

	}

	private View getView(){
		View view = LayoutInflater.from(context).inflate(R.layout.list_popupview_filtrate, null);
		inti(view);
		return view;
	}

	private void inti(View view) {
		commentLayout = (RelativeLayout) view.findViewById(R.id.commentLayout);
		commentLayout.setAlpha(90f);
		cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		ensure_bt = (TextView) view.findViewById(R.id.ensure_bt);

		popupwindows_list = (ListView) view.findViewById(R.id.popupwindows_list);
		adapter=new listPopupWindowsAdapter();
		popupwindows_list.setAdapter(adapter);
		//设置点击背景后消失
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		//设置点击取消后消失
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	
	
	public void setTextTitle(String cancel,String ensure){
		cancel_tv.setText(cancel);
		ensure_bt.setText(ensure);
	}


	/**按钮点击事件*/
	public void setClickListener(View.OnClickListener listener){
		ensure_bt.setOnClickListener(listener);
		cancel_tv.setOnClickListener(listener);

	}
	
	/**给listpopupwindow赋值*/
	public void replaceAll(Collection<GragedClassBean> collection){
		if (collection!=null) {
			adapter.replaceAll(collection);
		}
	}


	/**给listpopupwindow赋值*/
	public void addAll(List<GragedClassBean> collection){
		if (collection!=null) {
			adapter.addAll(collection);
		}
	}
	/**listpopupwindow 的点击事件*/
	public void setView(GragedClassBean collection){
		adapter.setView(collection);
	}
	/**listpopupwindow 的点击事件*/
	public void setSingleView(GragedClassBean collection){
		adapter.setSingleView(collection);
	}
	/**返回选择的年级班级*/
	public List<GragedClassBean> getDate(){
		// Returns the adapter's live selection list, not a copy, so later toggles change what the
		// caller already holds.
		return adapter.getDate();
	}

	/**把已选中的年级班级传进popupwindow*/
	public void selectClasslist(List<GragedClassBean> selectClasslist) {
		adapter.setDate(selectClasslist);
	}

	/**设置条目的点击事件*/
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		popupwindows_list.setOnItemClickListener(listener);
	}

	private class listPopupWindowsAdapter extends SetBaseAdapter<GragedClassBean>{

		private List<GragedClassBean> collection=new ArrayList<GragedClassBean>();
		/**
		 * Toggles by equals-based lookup: the first call with an entry adds it and a second call
		 * removes it. A null entry only triggers a redraw.
		 */
		public void setView(GragedClassBean collec) {
			if(collec!=null){
				if(collection.indexOf(collec)!=-1){
					collection.remove(collec);
				}else{
					collection.add(collec);
				}
			}

			notifyDataSetChanged();
		}
		/**
		 * Single-choice variant: clears and adds exactly one entry. Passing null keeps the current
		 * selection and just redraws.
		 */
		public void setSingleView(GragedClassBean collec) {
			if(collec!=null){
				collection.clear();
				collection.add(collec);
			}

			notifyDataSetChanged();
		}

		public List<GragedClassBean> getDate(){
			return collection;
		}
		/**
		 * Appends to the existing selection instead of replacing it. Passing the same list twice
		 * stores each entry twice, and because remove() drops one occurrence per call, such an
		 * entry stays checked after one setView.
		 */
		public void setDate(List<GragedClassBean> con) {
			if(con!=null){
				collection.addAll(con);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This PopupWindow is the adapter's inner row holder, not android.widget.PopupWindow.
			// It is created once per inflated row, stored in the row's tag and fetched again when
			// the row view is reused.
			PopupWindow window=null;
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_window, null);
				window = new PopupWindow(convertView);
				convertView.setTag(window);
			}else{
				window=(PopupWindow) convertView.getTag();
			}
			GragedClassBean info=(GragedClassBean) getItem(position);
			window.setVule(info);
			return convertView;
		}

		class PopupWindow {
			private TextView garder_name_tv;
			private ImageView crook_iv;

			public PopupWindow(View view) {
				garder_name_tv = (TextView) view.findViewById(R.id.garder_name_tv);
				crook_iv = (ImageView) view.findViewById(R.id.crook_iv);
			}
			public void setVule(GragedClassBean info){
				// Grade and class names are joined with no separator; for example, grade 一年级 and
				// class 2班 show as 一年级2班.
				garder_name_tv.setText(info.getGRADENAME()+info.getCLASSNAME());
				// The check image is shown exactly when the bean equals an entry in the selection
				// and hidden otherwise, so reused rows never keep a stale check.
				if(collection.indexOf(info)!=-1){
					crook_iv.setVisibility(View.VISIBLE);
				}else{
					crook_iv.setVisibility(View.GONE);
				}
			}
		}


	}

}
