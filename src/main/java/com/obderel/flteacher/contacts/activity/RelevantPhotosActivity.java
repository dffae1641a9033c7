/*
 * Lists the photos tied to the current user in one class, paged through a pull-to-refresh list
 * that can be pulled from both ends. Pulling down resets the activity's own PageNO and asks for
 * page 0; pulling up asks for the page PageNO currently names. Each reply under request code 1
 * first sends a read report as request code 2, then fills or appends to the adapter and sets the
 * pull mode from the page count. A report whose code is "200" posts a LookPhotoDynamicEvent on the
 * default EventBus. The inner adapter draws each row with the album name, a coloured review
 * status, the creation time and a thumbnail.
 */
package com.obderel.flteacher.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.contacts.bean.RelevantPhotos;
import com.obderel.flteacher.contacts.bean.RelevantPhotosResponse;
import com.obderel.flteacher.contacts.event.LookPhotoDynamicEvent;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 与我相关的照片
 */
public class RelevantPhotosActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener {

    private TeacherClassRoleInfo classInfor;
    private TeacherBean userInfo;
    private PullToRefreshListView relevant_items_lv;
    private RelevantPhotosAdapter adapter;
    /**
     * This value is sent as a string parameter unchanged, so each request asks for up to 10 rows.
     */
    private String PageSize = "10";
    /**
     * Holds the index of the next page to request. It is reset to 0 on pull-down and raised after
     * each non-empty reply.
     */
    private int PageNO = 0;
    private TextView no_data_tv_text_btn;
    private RelativeLayout no_data_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relevant_photos);
        intiTilet("与我相关", "", 0, this);
        userInfo = getUsetIfor();
        classInfor = (TeacherClassRoleInfo) getIntent().getSerializableExtra("classInfor");
        inti();
        // The first load goes through the pull-down path, so it starts at page 0.
        onPullDownToRefresh(relevant_items_lv);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        PageNO = 0;
        pushEvent(PageNO);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pushEvent(PageNO);
    }

    /**
     * The parameter shadows the field. Callers pass the field's value, which is then sent as the
     * PageNO parameter.
     */
    protected void pushEvent(int PageNO) {
        if (classInfor != null && userInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ClassID", classInfor.getFK_CLASSID() + "");
            map.put("UserID", userInfo.getFK_USERID() + "");
            map.put("PageNO", PageNO + "");
            map.put("PageSize", PageSize);
            pushEvent(1, false, HttpURL.HTTP_GetPhotoWithStudentUserID, map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.no_data_tv_text_btn:
                onPullDownToRefresh(relevant_items_lv);
                break;

        }
    }

    private void inti() {
        relevant_items_lv = (PullToRefreshListView) findViewById(R.id.relevant_items_lv);
        // BOTH is only the starting mode; each non-empty reply sets the mode again from the page
        // count.
        relevant_items_lv.setMode(PullToRefreshBase.Mode.BOTH);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
        no_data_tv_text_btn = (TextView) findViewById(R.id.no_data_tv_text_btn);
        adapter = new RelevantPhotosAdapter();
        relevant_items_lv.setAdapter(adapter);
        relevant_items_lv.setOnRefreshListener(this);
        no_data_tv_text_btn.setOnClickListener(this);
    }

    public static void launch(Activity mactivity, TeacherClassRoleInfo teacherClassRoleInfo) {
        Intent intent = new Intent(mactivity, RelevantPhotosActivity.class);
        intent.putExtra("classInfor", teacherClassRoleInfo);
        mactivity.startActivity(intent);
    }

    @Override
    public void onExceptionEolor(int requestCode, String erros) {
        // Only failures of request code 1 are handled here. For other codes even the base class
        // handler is not called.
        switch (requestCode) {
            case 1:
                super.onExceptionEolor(requestCode, erros);
                relevant_items_lv.onRefreshComplete();
                if (adapter.getCount() > 0) {
                    no_data_rl.setVisibility(View.GONE);
                    relevant_items_lv.setVisibility(View.VISIBLE);
                } else {
                    no_data_rl.setVisibility(View.VISIBLE);
                    relevant_items_lv.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    public void onEventRunEnd(int requestCode, String result) {
        super.onEventRunEnd(requestCode, result);
        relevant_items_lv.onRefreshComplete();
        switch (requestCode) {
            case 1:
                // The read report goes out on every code-1 reply, before parsing, so it is sent
                // even when the page turns out empty or unparsable.
                upLoadLooked();//上传已查看
                RelevantPhotosResponse response = gson.fromJson(result, RelevantPhotosResponse.class);
                if (response != null) {
                    List<RelevantPhotos> response1 = response.getResponse();
                    if (response1 != null && response.getResponse().size() > 0) {
                        no_data_rl.setVisibility(View.GONE);
                        relevant_items_lv.setVisibility(View.VISIBLE);
                        // A PageNO of 0 replaces the rows. With a page count of 3, PageNO values
                        // of 1 and 2 append, while 3 or more would replace.
                        if (PageNO > 0 && PageNO < (response.getPageCount())) {
                            adapter.addAll(response.getResponse());
                        } else {
                            adapter.replaceAll(response.getResponse());
                        }
                        PageNO++;
                        // This comparison uses the value after the increment. With a page count of
                        // 2, the response for page 1 raises PageNO to 2, which turns off pull-up.
                        if (PageNO >= response.getPageCount()) {
                            relevant_items_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            relevant_items_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // An empty page changes neither PageNO nor the pull mode, and it keeps any
                        // rows already loaded on screen.
                        if (adapter.getCount() > 0) {
                            no_data_rl.setVisibility(View.GONE);
                            relevant_items_lv.setVisibility(View.VISIBLE);
                        } else {
                            no_data_rl.setVisibility(View.VISIBLE);
                            relevant_items_lv.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 2:
                SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(result, SimpleResponse.class);
                // The code is compared as the string "200"; any other code or an empty code posts
                // no event.
                if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
                    EventBus.getDefault().post(new LookPhotoDynamicEvent());
                }
                break;
        }
    }

    /**
     * 上传已查看
     */
    private void upLoadLooked() {
        if (userInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            // classInfor is not null-checked here. This runs only on a code-1 reply, which follows
            // only a request sent while classInfor was set.
            map.put("ClassID", classInfor.getFK_CLASSID() + "");
            map.put("UserID", userInfo.getFK_USERID() + "");
            // Request code 2 routes the reply to case 2 of onEventRunEnd.
            pushEvent(2, HttpURL.HTTP_ReportPhotoRead, map);
        }
    }


    /**
     * SetBaseAdapter holds the rows that addAll and replaceAll update above. getView reuses
     * recycled rows by storing a ViewHolder in the view's tag.
     */
    class RelevantPhotosAdapter extends SetBaseAdapter<RelevantPhotos> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; its holder is stored
                // in the tag for later reuse.
                convertView = LayoutInflater.from(RelevantPhotosActivity.this).inflate(R.layout.adapter_relevant_photos, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RelevantPhotos photos = (RelevantPhotos) getItem(position);
            holder.setVules(photos);
            return convertView;
        }

        class ViewHolder {
            private final TextView photo_name_tv;
            private final TextView state_tv;
            private final TextView item_tv;
            private final ImageView image_lv;

            public ViewHolder(View v) {
                photo_name_tv = (TextView) v.findViewById(R.id.photo_name_tv);
                state_tv = (TextView) v.findViewById(R.id.state_tv);
                item_tv = (TextView) v.findViewById(R.id.item_tv);
                image_lv = (ImageView) v.findViewById(R.id.image_lv);
            }

            public void setVules(RelevantPhotos photos) {
                if (photos != null) {
                    photo_name_tv.setText(photos.getALBUMNAME() + "");
                    // The status codes map as follows: "0" shows pending in red, "1" shows
                    // approved in green, and "2" shows rejected in red.
                    if (photos.getREVIEWSTATUS().equals("0")) {
                        state_tv.setText("待审核中");
                        state_tv.setTextColor(getResources().getColor(R.color.red));
                    } else if (photos.getREVIEWSTATUS().equals("1")) {
                        state_tv.setText("审核通过");
                        state_tv.setTextColor(getResources().getColor(R.color.text_green_tv));
                    } else if (photos.getREVIEWSTATUS().equals("2")) {
                        state_tv.setText("审核未通过");
                        state_tv.setTextColor(getResources().getColor(R.color.red));
                    }
                    // CREATETIME is turned into display text by TimeUtil before it is shown.
                    String itme = TimeUtil.getSimpleDateFormat(photos.getCREATETIME());
                    item_tv.setText(itme);
                    // The thumbnail is loaded from the network, with bg_noimg passed as the
                    // default drawable.
                    AsyncLoadImage.displayNetImage(image_lv, photos.getSMALLPHOTOURL(), R.drawable.bg_noimg);
                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
