/*
 * Shows the notices the current user has received as a pull-to-refresh list, marking each row read
 * or unread and showing its sender, attachment marker and publish time. Each load is sent under
 * code 0 and answered in onEventRunEnd, which replaces rows after a pull-down and appends them
 * after a pull-up, while onExceptionEolor rolls pageNO back. Tapping a row remembers the notice in
 * currentNoticeBean and starts NotesDetailActivity for a result through the host activity.
 * notifyDataSetChanged later marks that notice read and redraws the list.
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
 * 备注:已接收
 */
public class NoticeReceivedFragment extends BaseFrament implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private PullToRefreshListView notesListView;
	private NotesReceiverAdapter adapter;
	private Context context;
	/**
	 * Page number held before a pull-down reset it to 0, restored by onExceptionEolor when that
	 * refresh fails.
	 */
	private int prevPageNO;
	/**
	 * Last tapped notice, kept for notifyDataSetChanged to mark it read.
	 */
	private NoticeBean currentNoticeBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice_received, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews must run first because setListeners and init both use notesListView; the first
		// page is then loaded as a refresh.
		findViews();
		setListeners();
		init();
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
				// Only code 200 with a non-empty list changes the rows; anything else keeps the
				// current rows, even after a pull-down.
				if (200 == n.code) {
					if (!ValidateUtil.isEmpty(n.response)) {
						this.pageCount = n.pageCount;
						this.backPageSize = n.response.size();
						// isRefresh comes from the loadReceivedData call that sent this request:
						// replace all rows on a pull-down, append on a pull-up.
						if (isRefresh) {
							adapter.replaceAll(n.response);
						} else {
							adapter.addAll(n.response);
						}
					}
				}
			}
			// Both pull directions open only once a row exists; an empty list disables pulling and
			// shows the no-data view, whose button is handled by onClick.
			if (adapter.getCount() > 0) {
				notesListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				notesListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			noDataShow(getView(), adapter.getCount(), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onExceptionEolor(int requstCode, String event) {
		super.onExceptionEolor(requstCode, event);
		// Only request code 0 moves pageNO back: a failed pull-down restores the page saved by
		// onPullDownToRefresh, a failed pull-up undoes its increment, e.g. from 2 back to 1.
		if (requstCode == 0) {
			pageNO = isRefresh ? prevPageNO : pageNO - 1;
		}
		// The indicator is stopped for any failed request, whatever its code.
		if (notesListView.isRefreshing()) {
			notesListView.onRefreshComplete();
		}
	}

	/**
	 * Stores the mode for onEventRunEnd, then sends user id, zero-based page number and page size
	 * under request code 0.
	 */
	private void loadReceivedData(boolean isRefresh) {
		this.isRefresh = isRefresh;
		Map<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("UserID", String.valueOf(this.getUsetIfor().getFK_USERID()));
		jsonMap.put("PageNO", String.valueOf(pageNO));
		jsonMap.put("PageSize", String.valueOf(pageSize));
		pushEvent(0, true, HttpURL.HTTP_GetReceivedNotice, jsonMap);
	}

	/**
	 * 初始化數據
	 */
	private void init() {
		// Pulling starts disabled until the first page with rows has arrived.
		notesListView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new NotesReceiverAdapter();
		notesListView.setAdapter(adapter);
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		notesListView.setOnRefreshListener(this);
		notesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentNoticeBean = (NoticeBean) parent.getItemAtPosition(position);
				if (currentNoticeBean != null) {
					Intent intent = new Intent(context, NotesDetailActivity.class);
					 intent.putExtra("info", currentNoticeBean);
					 // Started through the host activity with request code 1, so the result is
					 // delivered to the activity's onActivityResult rather than to this fragment.
					 getActivity().startActivityForResult(intent, 1);
				}
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void findViews() {
		context = getActivity();
		notesListView = (PullToRefreshListView) getView().findViewById(R.id.notesReceiverListView);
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
		// Loads the next page only while pageNO stays below pageCount and the last page was full.
		// Example: pageSize 10, pageCount 2: after page 0 with 10 rows, pageNO 1 loads; a pull
		// after page 1 gives pageNO 2, which is more than 1, so nothing is sent.
		if (pageNO <= (pageCount - 1) && backPageSize >= pageSize) {
			loadReceivedData(false);
		} else {
			// With no more pages the indicator closes after 200 ms and only pull-down stays
			// enabled.
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					notesListView.onRefreshComplete();
					notesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}, 200);
		}
	}

	/**
	 * Public so code outside this fragment can call it; sets ISREAD to 1 on the notice taken from
	 * the tapped row and redraws, so that row switches to the read icon. With no row tapped yet it
	 * does nothing.
	 */
	public void notifyDataSetChanged() {
		if (this.currentNoticeBean != null) {
			this.currentNoticeBean.setISREAD(1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.no_data_tv_text_btn:
			// Retry from the no-data view reloads from page 0 as a refresh.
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
	public class NotesReceiverAdapter extends SetBaseAdapter<NoticeBean> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the row view and its ViewHolder from the tag when one is passed back,
			// inflating only for new rows.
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
			public TextView fileText;// 是否有附件
			public TextView titleText; // 标题
			public TextView nameText; // 是那个老师发送
			public TextView timeText; // 时间
			int position;

			public ViewHolder(View view) {
				photoUrlImage = (ImageView) view.findViewById(R.id.item_notice_iv_photo);
				fileText = (TextView) view.findViewById(R.id.item_notice_tv_file);
				titleText = (TextView) view.findViewById(R.id.item_notice_tv_titleText);
				nameText = (TextView) view.findViewById(R.id.item_notice_tv_nameText);
				timeText = (TextView) view.findViewById(R.id.item_notice_tv_timeText);
			}

			public void setvalues(int position, NoticeBean bean) {
				this.position = position;
				// 如果已读则为已读的头像
				if (bean.getISREAD() == 1) {
					photoUrlImage.setImageResource(R.drawable.ico_oldinform);
				} else {
					photoUrlImage.setImageResource(R.drawable.ico_newinform);
				}
				// 设置是否有附件
				if (!ValidateUtil.isEmpty(bean.getMEDIA())) {
					fileText.setVisibility(View.VISIBLE);
				} else {
					fileText.setVisibility(View.GONE);
				}
				// 设置标题
				titleText.setText(bean.getNOTICETITLE());
				// 设置是谁发送
				nameText.setText(bean.getUSERNAME());
				// 设置时间
				if (!ValidateUtil.isEmpty(bean.getPUBLISHTIME())) {
					// An empty time is written as blank text so a recycled row does not keep the
					// previous notice's time.
					timeText.setText(TimeUtils.setDataItme(bean.getPUBLISHTIME()));
				} else {
					timeText.setText("");
				}
			}
		}
	}

}
