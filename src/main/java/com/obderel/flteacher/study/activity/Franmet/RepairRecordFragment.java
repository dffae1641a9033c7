/*
 * Shows a paged list of repair records with pull-down to reload from the first page and pull-up to
 * append the next one. loadData sends request 0, and onEventRunEnd switches on the request id: 0
 * fills or replaces the adapter, 1 and 2 handle the replies to the row's cancel and complete
 * buttons, and 999 sets a stored preference. Before sending, a row's button stores its record in
 * currentRecordBean with flag 0 or 2, and the reply changes the list only if that flag still
 * matches. onActivityCreated must run findView, then init, then loadData, because loadData does
 * nothing until init has read userInfo.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.MediaBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.activity.PublicRepairActivity;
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
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 描述：维修记录
 */
public class RepairRecordFragment extends BaseFrament implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    /**
     * Read and written only through isVisibler and setVisibler; nothing else in this class checks
     * it.
     */
    private boolean isVisible = false;//是否可见

    private Context context;

    // 组件
    private PullToRefreshListView listView;

    private TeacherBean userInfo;
    private RecordAdapter recordAdapter;
    /**
     * Side length in pixels of each square thumbnail, set in init; while it is still 0,
     * ImageAdapter leaves the image's layout size alone.
     */
    private int imageWidth = 0;
    /**
     * Fixed for the fragment's life and sent as RepairType; 0 shows only the repairer name and
     * lets the record's creator cancel or complete it, any other value shows reporter and repairer
     * and hides the action button.
     */
    private int repairType;
    /**
     * The record whose cancel or complete request is pending; its flag (0 for cancel, 2 for
     * complete) is matched against the reply in onEventRunEnd.
     */
    private MaintenanceRecordBean currentRecordBean;

    public RepairRecordFragment(int repairType) {
        super();
        this.repairType = repairType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maintenance_record, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getView() is only non-null after onCreateView, so the view lookups in findView have to
        // wait until this callback.
        super.onActivityCreated(savedInstanceState);
        findView();
        setListener();
        init();
        loadData(true);
    }

    private void reportOne(MaintenanceRecordBean bean) {
        // Only records with CREATISREAD 0 and a real id (not -1) are reported, the same test the
        // list reply applies.
        if (bean.getCREATISREAD() == 0 && bean.getID() > -1) {
            reportInforMation(9, bean.getID());
        }
    }

    @Override
    public void onEventRunEnd(int what, String result) {
        super.onEventRunEnd(what, result);
        switch (what) {
            case 0://维修记录列表
                // Closes the pull header before parsing, so it also closes when the reply is
                // unusable.
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                MaintenanceRecord record = gson.fromJson(result, MaintenanceRecord.class);
                // A reply that fails to parse, carries a non-200 code or has an empty list on a
                // load-more leaves the adapter untouched; an empty list on a refresh clears it.
                // The list mode and the no-data view below are still updated from the current count.
                if (null != record && 200 == record.code && !ValidateUtil.isEmpty(record.response)) {
                    for (MaintenanceRecordBean recordBean : record.response) {
                        // The break means at most one report per page: three unread records in a
                        // reply still send only one reportInforMation call.
                        if (recordBean.getCREATISREAD() == 0 && recordBean.getID() > -1) {
                            reportInforMation(9, recordBean.getID());
                            break;
                        }
                    }
                    // These two values decide in onPullUpToRefresh whether another page exists;
                    // with pageSize 10 and a reply of 7 items, backPageSize 7 stops further loads.
                    pageCount = record.pageCount;
                    backPageSize = record.response.size();
                    if (isRefresh) {
                        recordAdapter.replaceAll(record.response);
                    } else {
                        recordAdapter.addAll(record.response);
                    }
                } else if (null != record && 200 == record.code && isRefresh) {
                    recordAdapter.replaceAll(new LinkedList<MaintenanceRecordBean>());
                }
                // With rows, both pulls are enabled; when empty, pulling is disabled and the
                // no-data view's button is the only way to reload.
                if (recordAdapter.getCount() > 0) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Passing this as the listener is why onClick handles no_data_tv_text_btn.
                noDataShow(getView(), recordAdapter.getCount(), this);
                break;
            case 1:
                HttpBean httpBean = gson.fromJson(result, HttpBean.class);
                if (null != httpBean && 200 == httpBean.code) {
                    // The flag is set to 0 only by the confirmed cancel dialog, and setvalues
                    // resets it to -1 whenever the row is bound again.
                    if (null != currentRecordBean && currentRecordBean.getFlog() == 0) {
                        recordAdapter.removeItem(currentRecordBean);
                    }
                    SysUtil.showLongToast(context, "取消成功");
                } else {
                    SysUtil.showLongToast(context, "取消失败");
                }
                break;
            case 2:
                HttpBean stateBean = gson.fromJson(result, HttpBean.class);
                if (null != stateBean && 200 == stateBean.code) {
                    if (null != currentRecordBean && currentRecordBean.getFlog() == 2) {
                        // Updates the status locally instead of reloading, and
                        // notifyDataSetChanged rebinds the row so setState hides the button.
                        currentRecordBean.setSTATUS(2);
                        recordAdapter.notifyDataSetChanged();
                    }
                    SysUtil.showLongToast(context, "状态修改成功");
                } else {
                    SysUtil.showLongToast(context, "状态修改失败");
                }
                break;
            // On success, sets the boolean preference under that key to true for later readers.
            case 999://维修上报
                HttpBean bean = gson.fromJson(result, HttpBean.class);
                if (null != bean && 200 == bean.code) {
                    System.out.println("报修上报成功");
                    PreferencesService.setSetting_Boo(context, "KEY_HAVEW_NEW_MESSAGE_FOR_HOME_ACTIVITY_TEACHER", true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onExceptionEolor(int what, String error) {
        super.onExceptionEolor(what, error);
        // Ends the refresh on a failed request too, so the pull header does not stay in its
        // loading state. A failed load-more steps pageNO back.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        // Pairs with the increment in onPullUpToRefresh, so a retried pull-up asks again for the
        // same page.
        if (what == 0 && !isRefresh) {
            pageNO--;
        }
    }

    /**
     * 请求维修记录列表
     *
     * @param isRefresh 是否为刷新（替换已有数据）
     */
    public void loadData(boolean isRefresh) {
        // Nothing is sent before init has set userInfo; isRefresh is only updated when a request
        // goes out, so the reply handler sees the mode of the last request that was sent.
        if (null != userInfo) {
            this.isRefresh = isRefresh;
            Map<String, String> event = new HashMap<String, String>();
            event.put("UserID", "" + userInfo.getFK_USERID());
            event.put("RepairType", "" + repairType);
            event.put("PageNO", String.valueOf(pageNO));
            event.put("PageSize", String.valueOf(pageSize));
            pushEvent(0, true, HttpURL.HTTP_GetPropertyList, event);
        }
    }

    private void setListener() {
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data_tv_text_btn://没有数据时，刷新
                // Resets to the first page so the reload replaces the list.
                pageNO = 0;
                loadData(true);
                break;
        }
    }

    private void init() {
        // Three thumbnails per row after subtracting 88 pixels in total; for a 1080-pixel-wide
        // screen, (1080 - 88) / 3 = 330.
        imageWidth = (TeacherApplication.getScreenWidth() - 30 - 6 - 52) / 3;
        userInfo = getUsetIfor();
        recordAdapter = new RecordAdapter();
        // Stays disabled until the first list reply sets the mode from the item count.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(recordAdapter);
    }

    private void findView() {
        context = getActivity();
        listView = (PullToRefreshListView) getView().findViewById(R.id.maintenance_record_lv);
    }

    public boolean isVisibler() {
        return isVisible;
    }

    public void setVisibler(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Does nothing before findView has run; otherwise it takes the same path as a pull-down,
     * starting again from page 0.
     */
    public void refresh() {
        if (null != listView) {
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
        // pageNO is incremented before the check; with pageCount 3, pages 0 to 2 load, and at
        // pageNO 3 the test 3 <= 2 fails.
        pageNO++;
        if (pageNO <= (pageCount - 1) && backPageSize >= pageSize) {
            loadData(false);
        } else {
            // When no more pages exist, the header is closed after 200 ms and pull-up is turned
            // off; pageNO keeps its incremented value until the next pull-down resets it to 0.
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }, 200);
        }
    }

    /**
     * Row views are recycled: a ViewHolder is made once per inflated row and kept in the view's
     * tag.
     */
    class RecordAdapter extends SetBaseAdapter<MaintenanceRecordBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_maintenance_record, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MaintenanceRecordBean bean = (MaintenanceRecordBean) getItem(position);
            // A null item leaves the recycled row showing whatever it was last bound to.
            if (null != bean) {
                holder.setvalues(position, bean);
            }
            return convertView;
        }

        /**
         * The holder is also the click listener for the row's buttons and image grid, registered
         * once in its constructor, so the handlers read recordBean, which setvalues replaces each
         * time the row is rebound.
         */
        class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
            int position;
            MaintenanceRecordBean recordBean;
            TextView tv_names;
            TextView tv_state;
            TextView tv_time;
            TextView tv_content;
            GridViewEx imageGridView;
            Button btn_cancel_or_ok;
            Button btn_src_phone;
            Button btn_targe_phone;

            /**
             * One image adapter per holder, reused and refilled each time the row is rebound.
             */
            ImageAdapter imageAdapter;

            public ViewHolder(View convertView) {
                tv_names = (TextView) convertView.findViewById(R.id.item_maintenance_record_tv_names);
                tv_state = (TextView) convertView.findViewById(R.id.item_maintenance_record_tv_state);
                tv_time = (TextView) convertView.findViewById(R.id.item_maintenance_record_tv_time);
                tv_content = (TextView) convertView.findViewById(R.id.item_maintenance_record_tv_content);
                imageGridView = (GridViewEx) convertView.findViewById(R.id.item_maintenance_record_image_gvex);
                btn_cancel_or_ok = (Button) convertView.findViewById(R.id.item_maintenance_record_btn_cancel_or_ok);
                btn_src_phone = (Button) convertView.findViewById(R.id.item_maintenance_record_btn_src_phone);
                btn_targe_phone = (Button) convertView.findViewById(R.id.item_maintenance_record_btn_targe_phone);

                btn_src_phone.setOnClickListener(this);
                btn_targe_phone.setOnClickListener(this);
                imageAdapter = new ImageAdapter();
                imageGridView.setAdapter(imageAdapter);
                imageGridView.setOnItemClickListener(this);
            }

            public void setvalues(int position, MaintenanceRecordBean info) {
                this.position = position;
                this.recordBean = info;

                // Clears any pending action flag each time the record is bound.
                info.setFlog(-1);

                if (repairType == 0) {
                    tv_names.setText("维修员: " + info.getREPAIRUSERNAME());
                } else {
                    tv_names.setText("报修人: " + info.getCREATUSERNAME() + "    维修员: " + info.getREPAIRUSERNAME());
                }
                setState(info);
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

                // When there is no media, the grid is only hidden, and its adapter keeps the
                // previous record's images.
                if (!ValidateUtil.isEmpty(info.getMEDIA())) {
                    imageAdapter.replaceAll(info.getMEDIA());
                    imageGridView.setVisibility(View.VISIBLE);
                } else {
                    imageGridView.setVisibility(View.GONE);
                }
            }

            private void setState(MaintenanceRecordBean info) {
                // Statuses 0 to 2 set the label, colour and button text; any other value leaves
                // the recycled row's previous label.
                int state = info.getSTATUS();
                switch (state) {
                    case 0:
                        tv_state.setText("待确认");
                        tv_state.setTextColor(context.getResources().getColor(R.color.text_red_tv));
                        btn_cancel_or_ok.setText("取消维修");
                        break;
                    case 1:
                        tv_state.setText("已确认，进行中");
                        tv_state.setTextColor(context.getResources().getColor(R.color.leave_no));
                        btn_cancel_or_ok.setText("确认完成");
                        break;
                    case 2:
                        tv_state.setText("已完成");
                        tv_state.setTextColor(context.getResources().getColor(R.color.text_green_tv));
                        break;
                }
                // The action button is offered only on the type-0 list and only to the record's
                // creator; for a finished record INVISIBLE hides it while keeping its space.
                if (repairType == 0 && null != userInfo && TextUtils.equals(userInfo.getFK_USERID(), info.getCREATUSERID())) {
                    btn_src_phone.setVisibility(View.GONE);
                    if (info.getSTATUS() == 2) {
                        btn_cancel_or_ok.setVisibility(View.INVISIBLE);
                    } else {

                        // The listener is set on each bind and cleared in the else branch, so a
                        // recycled row never keeps a listener from another user's record.
                        btn_cancel_or_ok.setOnClickListener(this);
                        btn_cancel_or_ok.setVisibility(View.VISIBLE);
                    }
                } else {
                    btn_cancel_or_ok.setOnClickListener(null);
                    btn_cancel_or_ok.setVisibility(View.INVISIBLE);
                    btn_src_phone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_maintenance_record_btn_cancel_or_ok:
                        // Branches on the status at click time; status 2 does nothing here.
                        switch (recordBean.getSTATUS()) {
                            case 0:// 取消维修
                                if (null != recordBean && recordBean.getID() != -1) {
                                    AlertDialog alertDialog = new AlertDialog(context).builder();
                                    alertDialog.setTitle("是否取消此次操作？");
                                    alertDialog.setMsg("取消此次报修后维修部门将看不到此次维修！");
                                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // currentRecordBean is only replaced once the user
                                            // confirms, so dismissing the dialog leaves any
                                            // earlier pending record in place.
                                            currentRecordBean = recordBean;
                                            currentRecordBean.setFlog(0);

                                            Map<String, String> event = new HashMap<String, String>();
                                            event.put("ID", recordBean.getID() + "");
                                            pushEvent(1, true, HttpURL.HTTP_DeleteProperty, event);
                                        }
                                    });
                                    alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                    alertDialog.show();
                                }
                                break;
                            case 1://确认完成
                                if (null != recordBean && recordBean.getID() != -1) {
                                    // Unlike cancelling, completing is sent at once without a
                                    // confirmation dialog.
                                    currentRecordBean = recordBean;
                                    currentRecordBean.setFlog(2);

                                    Map<String, String> event = new HashMap<String, String>();
                                    event.put("ID", recordBean.getID() + "");
                                    event.put("Status", "2");
                                    pushEvent(2, true, HttpURL.HTTP_UpdateStatus, event);
                                }
                                break;
                        }
                        break;
                    case R.id.item_maintenance_record_btn_src_phone:
                        if (null != recordBean && !TextUtils.isEmpty(recordBean.getCREATUSERPHONE())) {
                            // ACTION_DIAL opens the dialer with the trimmed number filled in; it
                            // does not place the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + recordBean.getCREATUSERPHONE().trim()));
                            startActivity(callIntent);
                        }
                        break;
                    case R.id.item_maintenance_record_btn_targe_phone:
                        if (null != recordBean && !TextUtils.isEmpty(recordBean.getREPAIRUSERPHONE())) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + recordBean.getREPAIRUSERPHONE().trim()));
                            startActivity(callIntent);
                        }
                        break;
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != recordBean) {
                    List<String> paths = new LinkedList<String>();
                    // Large URLs are collected in media order, so the tapped grid position is also
                    // the index of the picture to open first.
                    for (MediaBean bean : recordBean.getMEDIA()) {
                        paths.add(bean.getBIGMEDIAURL());
                    }
                    if (!ValidateUtil.isEmpty(paths)) {
                        ((PublicRepairActivity) getActivity()).toLookBigPicture(paths, position, true);
                    }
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

                // Forces each thumbnail to a square of imageWidth pixels.
                if (imageWidth > 0) {
                    image.getLayoutParams().height = imageWidth;
                    image.getLayoutParams().width = imageWidth;
                }
                MediaBean mediaBean = (MediaBean) getItem(position);
                // Thumbnails use the small URL, while onItemClick passes the large URLs to the
                // viewer.
                AsyncLoadImage.displayNetImage(image, mediaBean.getSMALLMEDIAURL(), R.drawable.bg_noimg);

                return convertView;
            }
        }
    }
}
