/*
 * A dialog listing classes, each row showing grade name followed by class name. The constructor
 * reads the screen metrics and inflates the list. replaceAll swaps in new data and resizes the
 * list, getAllItem returns the current items, and item taps go to the listener set through
 * setOnItemClickListener. The adapter is an inner class so it can use the dialog's context to
 * inflate rows.
 */
package com.obderel.flteacher.view.poupwindows;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.util.List;

/**
 * 请假POPUPWINDOW
 * 
 */
@SuppressLint("InflateParams")
public class LeavePoupWindow extends Dialog {
	private ListView leave_lv_ex;
	private PoupWindowAdapter adapter;
	private Context context;
	/**
	 * Screen metrics captured once at construction. replaceAll uses heightPixels to size long
	 * lists.
	 */
	private DisplayMetrics dm;
	/**
	 * The list height from the inflated layout, kept so replaceAll can restore it after a long
	 * list changed it.
	 */
	private int defaultListHeight;

	public LeavePoupWindow(Context context) {
		super(context, R.style.leaveProgressDialog);
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		View v = setCustomDialog(context);
		setContentView(v);
	}

	@SuppressLint("InflateParams")
	private View setCustomDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.poup_window_leave, null);
		inti(view);
		return view;
	}

	/**   
	 * 类描述：     重新给adapter添加数据
	 * @param info
	 */
	public void replaceAll(List<TeacherClassRoleInfo> info) {
		// A list of more than 10 entries caps the list height at 60% of the screen, e.g. 1920 px
		// gives 1152 px. A later shorter list restores the height from the layout.
		if(info.size()>10){
			leave_lv_ex.getLayoutParams().height = (int) (dm.heightPixels * 0.6);
		} else {
			leave_lv_ex.getLayoutParams().height = defaultListHeight;
		}
		// The height is set before the data is replaced. A null info throws at info.size() before
		// anything changes.
		adapter.replaceAll(info);
	}
	
	public List<TeacherClassRoleInfo> getAllItem(){
		return adapter.getAllItem();
	}

	/**   
	 * 类描述：     初始化View
	 * @param view
	 */
	private void inti(View view) {
		
		leave_lv_ex = (ListView) view.findViewById(R.id.leave_lv_ex);
		// Read once, right after inflation, so it holds the layout's own value and not one written
		// by replaceAll.
		defaultListHeight = leave_lv_ex.getLayoutParams().height;
		adapter = new PoupWindowAdapter();
		leave_lv_ex.setAdapter(adapter);

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		leave_lv_ex.setOnItemClickListener(listener);
	}

	class PoupWindowAdapter extends SetBaseAdapter<TeacherClassRoleInfo> {

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView garder_name_tv;
			// Rows are recycled. A new row stores its TextView as its tag, and a reused row
			// fetches it back without another lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_poup_window_leave, null);
				garder_name_tv = (TextView) convertView.findViewById(R.id.garder_name_tv);
				convertView.setTag(garder_name_tv);
			} else {
				garder_name_tv = (TextView) convertView.getTag();
			}
			TeacherClassRoleInfo info = (TeacherClassRoleInfo) getItem(position);
			// Grade and class names are joined with no separator, so grade "A" and class "1" show
			// as "A1".
			garder_name_tv.setText(info.getGRADENAME()+info.getCLASSNAME());
			return convertView;
		}
	}
}
