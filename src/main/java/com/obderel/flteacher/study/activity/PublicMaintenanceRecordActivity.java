/*
 * Shows a paged, pull-to-refresh list of repair records fetched for the current user. The user can
 * confirm a pending record or dial the number of the person who reported it. Requests go out
 * through pushEvent with a code, and results come back to onEventRunEnd or onExceptionEolor under
 * the same code: 0 is a list page and 2 is a status update. loadData, the two pull callbacks and
 * the response handler share the paging fields pageNO, pageSize, pageCount, backPageSize and
 * isRefresh. Each list row has a ViewHolder that binds one record and owns a thumbnail grid.
 * Confirming a record stores it in currentRecordBean, so the status response can update that row
 * in place.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.MediaBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.bean.MaintenanceRecord;
import com.obderel.flteacher.study.bean.MaintenanceRecordBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpURL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 维修记录
 */
public class PublicMaintenanceRecordActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private Context context;
	private PullToRefreshListView listView;
	private TeacherBean userInfo;
	private RecordAdapter recordAdapter;
	/**
	 * This is the record whose confirm request is in flight. ViewHolder.onClick sets it and marks
	 * it with flog 1, and case 2 of onEventRunEnd reads it.
	 */
	private MaintenanceRecordBean currentRecordBean;
	/**
	 * Thumbnail side length in pixels. It stays 0 until init computes it, and ImageAdapter resizes
	 * images only when it is positive.
	 */
	private int imageWidth = 0;
	private int repairType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_maintenance_record);
		setBackListener();
		setDefinedTitle("公物维修");
		findView();
		setListener();
		this.init(); // 初始化
		// findView and init must run first: loadData needs userInfo, and the response handler
		// needs listView and recordAdapter.
		loadData(true);
		enabledRegisterReceiver(true);
		this.cancelNotification(9);
	}

	/**
	 * Reports a single record with code 11 only when its REPAIRISREAD flag is 0 and its ID is
	 * non-negative.
	 */
	private void reportOne(MaintenanceRecordBean bean) {
		if (bean.getREPAIRISREAD() == 0 && bean.getID() > -1) {
			this.reportInforMation(11, bean.getID());
		}
	}

	@Override
	public void onEventRunEnd(int what, String data) {
		super.onEventRunEnd(what, data);
		switch (what) {
		case 0:// 获取列表信息
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			MaintenanceRecord record = gson.fromJson(data, MaintenanceRecord.class);
			if (record != null && 200 == record.code && !ValidateUtil.isEmpty(record.response)) {
				// Only the first such unread record on the page is reported. The break stops after
				// one.
				for (MaintenanceRecordBean recordBean : record.response) {
					if (recordBean.getREPAIRISREAD() == 0 && recordBean.getID() > -1) {
						this.reportInforMation(11, recordBean.getID());
						break;
					}
				}
				// onPullUpToRefresh reads these two values to decide whether another page can
				// exist.
				pageCount = record.pageCount;
				backPageSize = record.response.size();
				// A pull-down refresh replaces the whole list, while a load-more appends to it.
				if (isRefresh) {
					recordAdapter.replaceAll(record.response);
				} else {
					recordAdapter.addAll(record.response);
				}
			} else if (!isRefresh && (record == null || 200 != record.code)) {
				pageNO--;
			}
			// Pulling is allowed in both directions only when rows exist. With no rows it is
			// disabled, and the no-data button handled in onClick is the way to reload.
			if (recordAdapter.getCount() > 0) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			noDataShow(recordAdapter.getCount(), this);
			break;
		case 2:// 更改状态状态
			HttpBean stateBean = gson.fromJson(data, HttpBean.class);
			if (stateBean != null && 200 == stateBean.code) {
				// Only a record still carrying flog 1 is updated locally. setvalues resets flog to
				// -1 on every bind, so a row that is rebound before the response arrives keeps its
				// old status on screen.
				if (currentRecordBean != null && currentRecordBean.getFlog() == 1) {
					currentRecordBean.setSTATUS(1);
					recordAdapter.notifyDataSetChanged();
				}
				SysUtil.showLongToast(context, "状态修改成功");
			} else
				SysUtil.showLongToast(context, "状态修改失败");
			break;
		case 999:// 维修上报
			HttpBean bean = gson.fromJson(data, HttpBean.class);
			if (bean != null && 200 == bean.code) {
				System.out.println("维修上报成功");
				PreferencesService.setSetting_Boo(context, "KEY_HAVEW_NEW_MESSAGE_FOR_HOME_ACTIVITY_TEACHER", true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onExceptionEolor(int what, String errMsg) {
		super.onExceptionEolor(what, errMsg);
		// Only a failed load-more (code 0, not a refresh) undoes its pageNO increment. A failed
		// refresh has already reset pageNO to 0.
		if (what == 0 && !isRefresh) {
			pageNO--;
		}
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	/**
	 * 数据获取填充
	 */
	public void loadData(boolean isRefresh) {
		// With no user info, no request is sent at all.
		if (userInfo != null) {
			this.isRefresh = isRefresh;
			Map<String, String> event = new HashMap<String, String>();
			event.put("UserID", "" + userInfo.getFK_USERID());
			// RepairType is always sent as the fixed string "2".
			event.put("RepairType", "2");
			event.put("PageNO", String.valueOf(pageNO));
			event.put("PageSize", String.valueOf(pageSize));
			pushEvent(0, true, HttpURL.HTTP_GetPropertyList, event);
		}
	}

	/**
	 * 监听设置
	 */
	private void setListener() {
		this.listView.setOnRefreshListener(this);
	}

	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_tv_text_btn:
			pageNO = 0;
			loadData(true);
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Three columns share what is left of the screen width after 88 px (30 + 6 + 52). For
		// example, a 1080 px screen gives (1080 - 88) / 3 = 330 px per thumbnail, using integer
		// division.
		imageWidth = (TeacherApplication.getScreenWidth() - 30 - 6 - 52) / 3;
		userInfo = this.getUsetIfor();
		recordAdapter = new RecordAdapter();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(recordAdapter);
	}

	private void findView() {
		context = this;
		listView = (PullToRefreshListView) findViewById(R.id.maintenance_record_lv);
	}

	/**
	 * 刷新配置
	 */
	public void refresh() {
		if (listView != null) {
			onPullDownToRefresh(listView);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNO = 0;
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNO is advanced first. The next page is fetched only while pageNO is at most
		// pageCount - 1 and the last page came back full. For example, with pageCount 3 and
		// pageSize 10, a pull after page index 2 makes pageNO 3, so no request is sent. Instead
		// the pull is closed and pull-up is turned off until a refresh resets pageNO to 0.
		this.pageNO++;
		if (pageNO <= pageCount - 1 && backPageSize >= pageSize) {
			loadData(false);
		} else {
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}, 200);

		}
	}

	// 接收广播后处理
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// The broadcast only shows a toast. The list is not reloaded until the user pulls down.
		SysUtil.showLongToast(context, "新维修到来，请下拉刷新查看");
	}

	/**
	 * 适配器
	 */
	class RecordAdapter extends SetBaseAdapter<MaintenanceRecordBean> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is created once per inflated row and kept in its tag, so recycled rows
			// reuse their views and their nested image adapter.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_maintenance_record, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MaintenanceRecordBean bean = (MaintenanceRecordBean) this.getItem(position);
			if (bean != null) {
				holder.setvalues(position, bean);
			}
			return convertView;
		}

		/**
		 * viewHolder
		 */
		class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
			int position;
			TextView tv_names, tv_state, tv_time, tv_content;
			GridView imageGridView;
			LinearLayout ll_function;
			Button btn_cancel_or_ok, btn_src_phone, btn_targe_phone;
			MaintenanceRecordBean recordBean;
			ImageAdapter imageAdapter;

			public ViewHolder(View convertView) {
				tv_names = (TextView) convertView.findViewById(R.id.item_maintenance_record_tv_names);
				tv_state = (TextView) convertView.findViewById(R.id.item_maintenance_record_tv_state);
				tv_time = (TextView) convertView.findViewById(R.id.item_maintenance_record_tv_time);
				tv_content = (TextView) convertView.findViewById(R.id.item_maintenance_record_tv_content);
				imageGridView = (GridView) convertView.findViewById(R.id.item_maintenance_record_image_gvex);
				ll_function = (LinearLayout) convertView.findViewById(R.id.item_maintenance_record_ll_function);
				btn_cancel_or_ok = (Button) convertView.findViewById(R.id.item_maintenance_record_btn_cancel_or_ok);
				btn_src_phone = (Button) convertView.findViewById(R.id.item_maintenance_record_btn_src_phone);
				btn_targe_phone = (Button) convertView.findViewById(R.id.item_maintenance_record_btn_targe_phone);
				btn_targe_phone.setVisibility(View.GONE);
				btn_targe_phone.setOnClickListener(this);
				btn_src_phone.setOnClickListener(this);
				imageAdapter = new ImageAdapter();
				imageGridView.setAdapter(imageAdapter);
				imageGridView.setOnItemClickListener(this);
			}

			/**
			 * 设置值
			 * 
			 * @param position
			 * @param info
			 */
			public void setvalues(int position, MaintenanceRecordBean info) {
				this.position = position;
				this.recordBean = info;
				// Resetting flog to -1 on every bind means only a record confirmed through onClick
				// carries 1 when the status response comes back.
				info.setFlog(-1);
				tv_names.setText("报修人: " + info.getCREATUSERNAME());
				this.setState(info);
				if (!ValidateUtil.isEmpty(info.getCREATDATE())) {
					tv_time.setText(TimeUtils.setDataItme(info.getCREATDATE()));
				} else {
					tv_time.setText("");
				}
				if (!ValidateUtil.isEmpty(info.getCONTENT())) {
					tv_content.setText(info.getCONTENT());
					tv_content.setVisibility(View.VISIBLE);
				} else {
					tv_content.setVisibility(View.GONE);
				}
				if (!ValidateUtil.isEmpty(info.getMEDIA())) {
					imageAdapter.replaceAll(info.getMEDIA());
					imageGridView.setVisibility(View.VISIBLE);
				} else {
					imageGridView.setVisibility(View.GONE);
					imageAdapter.clear();
				}
			}

			/**
			 * 设置状态
			 * 
			 * @param info
			 */
			private void setState(MaintenanceRecordBean info) {
				int state = info.getSTATUS();
				switch (state) {
				case 0:
					tv_state.setText("待确认");
					tv_state.setTextColor(context.getResources().getColor(R.color.text_red_tv));
					btn_cancel_or_ok.setText("确认维修");
					break;
				case 1:
					tv_state.setText("已确认，进行中");
					tv_state.setTextColor(context.getResources().getColor(R.color.leave_no));
					break;
				case 2:
					tv_state.setText("已完成");
					tv_state.setTextColor(context.getResources().getColor(R.color.text_green_tv));
					break;
				}
				// Only pending rows (status 0) get a visible, active confirm button. Other rows
				// keep its space with INVISIBLE and drop the listener, so a recycled row does not
				// keep a click handler from an earlier binding.
				if (state == 0) {
					btn_cancel_or_ok.setVisibility(View.VISIBLE);
					btn_cancel_or_ok.setOnClickListener(this);
				} else {
					btn_cancel_or_ok.setVisibility(View.INVISIBLE);
					btn_cancel_or_ok.setOnClickListener(null);
				}
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_maintenance_record_btn_cancel_or_ok:// 对状态进行确认
					switch (recordBean.getSTATUS()) {
					case 0:
						// This sends status 1 for the record's ID under request code 2. Records
						// with ID -1 send nothing.
						if (recordBean != null && recordBean.getID() != -1) {
							currentRecordBean = recordBean;
							currentRecordBean.setFlog(1);// 区分是确认or取消
							Map<String, String> event = new HashMap<String, String>();
							event.put("ID", "" + recordBean.getID());
							event.put("Status", "1");
							pushEvent(2, true, HttpURL.HTTP_UpdateStatus, event);
						}
						break;
					}
					break;
				case R.id.item_maintenance_record_btn_src_phone:// 报修人号码
					if (recordBean != null && !TextUtils.isEmpty(recordBean.getCREATUSERPHONE())) {
						// ACTION_DIAL opens the dialer with the trimmed number filled in. It does
						// not place the call itself.
						Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
								+ recordBean.getCREATUSERPHONE().trim()));
						startActivity(callIntent);
					}
					break;
				}
			}

			/**
			 * 点击图片查看大图
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				if (recordBean != null) {
					List<String> paths = new LinkedList<String>();
					// The grid shows the small URLs, and the viewer gets the big URLs in the same
					// order, so itemPosition points at the same picture.
					for (MediaBean bean : recordBean.getMEDIA()) {
						paths.add(bean.getBIGMEDIAURL());
					}
					if (!ValidateUtil.isEmpty(paths)) {
						toLookBigPicture(paths, itemPosition, true);
					}
				}
			}

			class ImageAdapter extends SetBaseAdapter<MediaBean> {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView image;
					if (convertView == null) {
						convertView = View.inflate(context, R.layout.item_record_image, null);
						image = (ImageView) convertView.findViewById(R.id.image);
						convertView.setTag(image);
					} else {
						image = (ImageView) convertView.getTag();
					}
					// The layout params are overwritten on every bind, so every thumbnail becomes
					// a square of imageWidth pixels once init has set it.
					if (imageWidth > 0) {
						image.getLayoutParams().height = imageWidth;
						image.getLayoutParams().width = imageWidth;
					}
					MediaBean mediaBean = (MediaBean) this.getItem(position);
					AsyncLoadImage.displayNetImage(image, mediaBean.getSMALLMEDIAURL(), R.drawable.bg_noimg);
					return convertView;
				}
			}
		}
	}

}
