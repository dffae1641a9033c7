/*
 * Shows the notices the current user has published as a pull-to-refresh list, each row with an
 * attachment marker, unread count, publish time and review status. onActivityCreated finds the
 * list, wires the listeners, installs the adapter and requests page 0. The answer arrives in
 * onEventRunEnd, which replaces or appends rows according to isRefresh and then picks the pull
 * mode. Pull-down restarts from page 0, pull-up asks for the next page while more remain, and
 * tapping a row opens NotesDetailActivity with that notice.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.study.activity.NotesDetailActivity;
import com.obderel.flteacher.study.bean.Notice;
import com.obderel.flteacher.study.bean.NoticeBean;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 备注:已发送
 */
public class NoticePublishedFragment extends BaseFrament implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private PullToRefreshListView notesListView;
	private NotesPublishAdapter adapter;
	private Context context;
	/**
	 * Page number held before a pull-down reset it to 0, so onExceptionEolor can put it back if
	 * that refresh fails.
	 */
	private int prevPageNO;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice_published, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// findViews must run first because setListeners and initData both use notesListView, and
		// getView() is already available since onCreateView has returned the layout; the first
		// page is then loaded as a refresh.
		findViews();
		setListeners();
		initData();
		loadReceivedData(true);
	}

	@Override
	public void onEventRunEnd(int requstCode, String event) {
		super.onEventRunEnd(requstCode, event);
		switch (requstCode) {
		case 0:
			// The pull indicator is stopped before parsing, so a bad or empty answer still closes
			// it.
			if (notesListView.isRefreshing()) {
				notesListView.onRefreshComplete();
			}
			Notice n = gson.fromJson(event, Notice.class);
			if (n != null) {
				// Rows change only for code 200 with a non-empty list; a null, failed or empty
				// answer leaves the current rows in place, even after a pull-down.
				if (200 == n.code) {
					if (!ValidateUtil.isEmpty(n.response)) {
						// pageCount and the size of this page feed the check in onPullUpToRefresh
						// that decides whether another page is requested.
						this.pageCount = n.pageCount;
						this.backPageSize = n.response.size();
						// isRefresh was set by the loadReceivedData call that sent this request: a
						// pull-down replaces every row, a pull-up appends the new page.
						if (isRefresh) {
							adapter.replaceAll(n.response);
						} else {
							adapter.addAll(n.response);
						}
					}
				}
			}
			// Pulling in both directions is allowed only once there is at least one row; an empty
			// list disables pulling and falls back on the no-data view.
			if (adapter.getCount() > 0) {
				notesListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				notesListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			// noDataShow gets this fragment as its click listener, which onClick answers for
			// no_data_tv_text_btn.
			noDataShow(getView(), adapter.getCount(), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onExceptionEolor(int requstCode, String event) {
		super.onExceptionEolor(requstCode, event);
		// The indicator stops, rows stay and pageNO goes back to the last page shown.
		if (notesListView.isRefreshing()) {
			notesListView.onRefreshComplete();
		}
		// Example: a pull-up that moved pageNO from 1 to 2 and failed sets it back to 1; a failed
		// pull-down takes the value onPullDownToRefresh saved.
		pageNO = isRefresh ? prevPageNO : pageNO - 1;
	}

	/**
	 * Records whether the answer should replace or extend the rows, then sends the user id,
	 * zero-based page number and page size under request code 0, the code onEventRunEnd handles.
	 */
	private void loadReceivedData(boolean isRefresh) {
		this.isRefresh = isRefresh;
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("UserID", String.valueOf(this.getUsetIfor().getFK_USERID()));
		jsonMap.put("PageNO", String.valueOf(pageNO));
		jsonMap.put("PageSize", String.valueOf(pageSize));
		pushEvent(0, true, HttpURL.HTTP_GetPublishedNotice, jsonMap);
	}

	/**
	 * 初始化數據
	 */
	private void initData() {
		// Pulling starts disabled so no pull can fire before the first page has come back.
		notesListView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new NotesPublishAdapter();
		notesListView.setAdapter(adapter);
	}

	private void setListeners() {
		notesListView.setOnRefreshListener(this);
		notesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped NoticeBean is passed to the detail screen as the info extra; a null
				// item opens nothing.
				NoticeBean bean = (NoticeBean) parent.getItemAtPosition(position);
				if (bean != null) {
					Intent intent = new Intent(context, NotesDetailActivity.class);
					 intent.putExtra("info", bean);
					 startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void findViews() {
		context = getActivity();
		notesListView = (PullToRefreshListView) getView().findViewById(R.id.notesPublishListView);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Saves the current page before restarting at page 0, so a failed refresh can return to
		// it.
		prevPageNO = pageNO;
		pageNO = 0;
		loadReceivedData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNO++;// 每次pageNO增加,
		// Another page is requested only while pageNO is still a valid zero-based page and the
		// last page came back full. Example: pageSize 10 and pageCount 3: after a full page 1,
		// pageNO becomes 2 and loads; after a page of 4 rows, 4 < 10 stops the request.
		if (pageNO <= (pageCount - 1) && backPageSize >= pageSize) {
			loadReceivedData(false);
		} else {
			// With nothing more to load, the indicator is closed after 200 ms and only pull-down
			// stays enabled, so further pull-ups are not offered.
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					notesListView.onRefreshComplete();
					notesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}, 200);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.no_data_tv_text_btn:
			// The retry button of the no-data view reloads from page 0 as a refresh.
			pageNO = 0;
			loadReceivedData(true);
			break;

		default:
			break;
		}
	}

	/**
	 * 接收Adapter
	 */
	public class NotesPublishAdapter extends SetBaseAdapter<NoticeBean> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the row view and the ViewHolder stored in its tag when the list passes one
			// back; item_notice_list is inflated only for new rows.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_notice_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NoticeBean bean = (NoticeBean) getItem(position);
			if (bean != null) {
				holder.setvalues(position, bean);
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView photoUrlImage; // 头像
			public TextView fileText, state;// 是否有附件// 状态
			public TextView titleText; // 标题
			public TextView nameText; // 是否已读及接收人个数
			public TextView timeText; // 时间
			int position;

			public ViewHolder(View view) {
				photoUrlImage = (ImageView) view.findViewById(R.id.item_notice_iv_photo);
				fileText = (TextView) view.findViewById(R.id.item_notice_tv_file);
				titleText = (TextView) view.findViewById(R.id.item_notice_tv_titleText);
				nameText = (TextView) view.findViewById(R.id.item_notice_tv_nameText);
				timeText = (TextView) view.findViewById(R.id.item_notice_tv_timeText);
				state = (TextView) view.findViewById(R.id.item_notice_tv_state);
			}

			public void setvalues(int position, NoticeBean bean) {
				this.position = position;
				// Every published row shows the same icon, whatever the notice's state.
				photoUrlImage.setImageResource(R.drawable.ico_oldinform);
				// 设置是否有附件
				if (!ValidateUtil.isEmpty(bean.getMEDIA())) {
					fileText.setVisibility(View.VISIBLE);
				} else {
					fileText.setVisibility(View.GONE);
				}
				// 设置标题
				titleText.setText(bean.getNOTICETITLE());
				// 设置是否已读及接收人个数
				if (bean.getNOTREADNUM() > 0) {
					nameText.setText(bean.getNOTREADNUM() + "人未读");
				} else {
					nameText.setText("全部已读");
				}
				// 设置时间
				if (!ValidateUtil.isEmpty(bean.getPUBLISHTIME())) {
					timeText.setText(TimeUtils.setDataItme(bean.getPUBLISHTIME()));
				} else {
					// Cleared rather than left alone, since a recycled row would otherwise keep
					// the previous notice's time.
					timeText.setText("");
				}

				// 设置审核状态
				if ("0".equals(bean.getCHECKSTATUS())) {// 待审核
					state.setTextColor(getResources().getColor(R.color.leave_no));
					state.setText("待审核");
				} else if ("2".equals(bean.getCHECKSTATUS())) {// 未通过
					state.setTextColor(getResources().getColor(R.color.text_red_tv));
					state.setText("未通过");
				} else {
					state.setTextColor(getResources().getColor(R.color.text_cyan_tv));
					state.setText("已发送");
				}
			}
		}
	}
}
