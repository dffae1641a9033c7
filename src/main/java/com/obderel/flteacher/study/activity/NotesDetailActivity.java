/*
 * Shows the detail of one notice. It uses a NoticeBean passed in the intent as "info", or, when
 * only an id is given, fetches the notice with request code 1 and renders the reply. initDatas is
 * the single rendering path: it fills title, author, time, source and body, reports the notice as
 * read while it is still unread, lists attached files through the inner FileAdapter, and shows the
 * audit-result box for check status "2". Tapping the unread row opens the unread-person list with
 * the current notice, and tapping a file opens the file viewer. A code-999 reply whose server code
 * is 200 sets RESULT_OK with an isRefresh flag for the calling screen.
 */
package com.obderel.flteacher.study.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.DrumStatisticsBean;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.db.DrumStatisticsDB;
import com.obderel.flteacher.study.bean.NoticeBean;
import com.obderel.flteacher.study.response.NoticeResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.SystemUtils;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.ListViewEx;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class NotesDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Key shared by lauch and getIntentData; the full notice object uses the literal key "info"
     * instead.
     */
    private static final String KEY_NOTIC_ID = "KEY_NOTIC_ID";
    private TextView tv_from;
    private TextView tv_title, tv_author, tv_time, tv_content;
    private CircleImageView iv_author_icon;
    private ListViewEx lv_file;
    private FileAdapter fileAdapter;
    /**
     * Set in findViews to this activity; the file rows and the avatar loader use it as their
     * context.
     */
    private Context context;
    /**
     * Holds -1 when no id was supplied.
     */
    private int noticId;
    private NoticeBean info;
    private RelativeLayout audit_result_kuang;
    private TextView audit_result_reason_one, audit_result_reason_two, audit_person, audit_time;
    private LinearLayout ll_unread;
    private TextView tv_unread_conut;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);
        setBackListener();
        setDefinedTitle("通知详情");
        getIntentData();
        findViews();
        init();
        setListener();
        // A notice handed over in the intent is shown at once without a network call. The notice
        // is fetched only when no object was passed and a real id exists.
        if (info != null) {
            initDatas();
        } else if (noticId != -1) {
            getNoticDataById();
        }
        // Runs whichever loading path was taken.
        cancelNotification(2);
    }


    private void init() {
        SystemUtils.copyFunction(this, tv_content, tv_content, 0, 10);
    }

    private void getNoticDataById() {
        TeacherBean userInfo = getUsetIfor();
        Map<String, String> map = new HashMap<String, String>();
        map.put("NoticeID", noticId + "");
        map.put("UserID", userInfo.getFK_USERID() + "");
        // The reply returns through onEventRunEnd case 1 to getNoticBack.
        pushEvent(1, HttpURL.HTTP_GetNoticeContent, map);
    }

    /**
     * Passes only an id, which makes onCreate take the fetch path.
     */
    public static void lauch(Context context, int noticeId) {
        Intent intent = new Intent(context, NotesDetailActivity.class);
        intent.putExtra(KEY_NOTIC_ID, noticeId);
        context.startActivity(intent);
    }

    private void setListener() {
        lv_file.setOnItemClickListener(this);
        ll_unread.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No view id check is needed because the unread row is the only view given this listener;
        // the current notice is forwarded under the key "info".
        Bundle pBundle = new Bundle();
        pBundle.putSerializable("info", info);
        openActivity(NoticeUnreadPersonActivity.class, pBundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item comes back from the adapter as a NetworkFileBean; a null row opens nothing.
        NetworkFileBean item = (NetworkFileBean) parent.getItemAtPosition(position);
        if (null != item) {
            Bundle pBundle = new Bundle();
            pBundle.putSerializable("fileBean", item);
            openActivity(NotificationFileShowActivity.class, pBundle);
        }
    }

    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        switch (code) {
            case 1:
                getNoticBack(event);
                break;
            case 999:
                // Parsed with the base class gson into the generic HttpBean. Only server code 200
                // sets the result; a null parse or any other code leaves it unset.
                HttpBean base = gson.fromJson(event, HttpBean.class);
                if (base != null) {
                    if (200 == base.code) {
                        System.out.println("通知上报成功");
                        Intent data = new Intent();
                        data.putExtra("isRefresh", true);
                        // Sets the result but does not finish the screen; the caller receives it
                        // when the user leaves.
                        setResult(RESULT_OK, data);
                    }
                }

                break;

        }
    }

    @Override
    public void onExceptionEolor(int code, String event) {
        // Delegates entirely to the base class; no request code gets its own handling here.
        super.onExceptionEolor(code, event);
    }

    private void getNoticBack(String event) {
        NoticeResponse res = ParseUtils.parseJson(event, NoticeResponse.class);
        // Success means a parsed reply with a non-null notice. The notice replaces info before
        // rendering, so later clicks pass the fetched notice.
        if (null != res && null != res.getResponse()) {
            info = res.getResponse();
            initDatas();
        } else if (null != res && !TextUtils.isEmpty(res.getMsg())) {
            SysUtil.showShortToast(this, res.getMsg());
        }
    }

    private void updateDrum() {

        DrumStatisticsDB db = new DrumStatisticsDB(context);
        DrumStatisticsBean statisticsBean = db.select(2);
        if (statisticsBean != null && statisticsBean.getNOTICENUM() > 0) {
            int num = statisticsBean.getNOTICENUM() - 1;
            statisticsBean.setNOTICENUM(num);
            db.update(statisticsBean);
        }

    }


    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are read; when both are present, onCreate gives the passed object
            // priority.
            info = (NoticeBean) intent.getSerializableExtra("info");
            noticId = intent.getIntExtra(KEY_NOTIC_ID, -1);
        }
        // With neither extra, the user is warned and the screen closes, but onCreate still runs to
        // the end. Since info is null and the id is -1, neither loading branch is taken.
        if (info == null && noticId == -1) {
            SysUtil.showLongToast(this, R.string.data_eorr);
            finish();
        }
    }

    private void findViews() {
        // context must be set here, before initDatas or FileAdapter use it.
        context = this;
        ll_unread = (LinearLayout) findViewById(R.id.notes_detail_ll_unread);
        tv_unread_conut = (TextView) findViewById(R.id.notes_detail_tv_unread_conut);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_author_icon = (CircleImageView) findViewById(R.id.notes_detail_iv_author_icon);
        tv_from = (TextView) findViewById(R.id.notes_detail_tv_from);
        lv_file = (ListViewEx) findViewById(R.id.notes_detail_lv_file);
        audit_result_kuang = (RelativeLayout) findViewById(R.id.notes_detail_rl_audit_result_kuang);
        audit_result_reason_one = (TextView) findViewById(R.id.notes_detail_tv_audit_result_reason_one);
        audit_result_reason_two = (TextView) findViewById(R.id.notes_detail_tv_audit_result_reason_two);
        audit_person = (TextView) findViewById(R.id.notes_detail_tv_audit_person);
        audit_time = (TextView) findViewById(R.id.notes_detail_tv_audit_time);
    }

    private void initDatas() {
        // The unread row appears only for a positive count: for example, NOTREADNUM 4 shows
        // "4人未查看", while 0 hides the row.
        if (info.getNOTREADNUM() > 0) {
            ll_unread.setVisibility(View.VISIBLE);
            tv_unread_conut.setText(info.getNOTREADNUM() + "人未查看");
        } else {
            ll_unread.setVisibility(View.GONE);
        }
        tv_title.setText(info.getNOTICETITLE());
        //人员头像
        MediaUtils.displayImageHeadicon(context, iv_author_icon, "" + info.getFK_USERID(),
                info.getUSERNAME(), info.getPHOTOURL());
        tv_author.setText(info.getUSERNAME());
        // An empty publish time leaves the time view with whatever text it already had.
        if (!ValidateUtil.isEmpty(info.getPUBLISHTIME())) {
            tv_time.setText(TimeUtils.setDataItme(info.getPUBLISHTIME()));
        }

        // Read is reported only for a notice still marked unread (ISREAD 0) with an id of 0 or
        // more.
        if (info.getISREAD() == 0 && info.getNOTICEID() > -1) {
            reportInforMation(1, info.getNOTICEID());
        }

        if (!ValidateUtil.isEmpty(info.getPUBLISHDEPT())) {
            tv_from.setText("来自：" + info.getPUBLISHDEPT());
            tv_from.setVisibility(View.VISIBLE);
        } else {
            tv_from.setVisibility(View.GONE);
        }
        tv_content.setText(info.getNOTICECONTENT());

        // A fresh adapter per render replaces any earlier file list instead of appending to it.
        fileAdapter = new FileAdapter();
        lv_file.setAdapter(fileAdapter);
        if (!ValidateUtil.isEmpty(info.getMEDIA())) {
            fileAdapter.addAll(info.getMEDIA());
        }

        // The audit box is shown only when CHECKSTATUS equals "2"; any other value, including
        // null, hides it.
        if ("2".equals(info.getCHECKSTATUS())) {
            if (!ValidateUtil.isEmpty(info.getCHECKDESC())) {
                // CHECKDESC is tested by substring, so a value such as "1,2" shows both reasons.
                // When CHECKDESC is empty, the two reason views keep their existing visibility.
                if (info.getCHECKDESC().contains("1")) {
                    audit_result_reason_one.setVisibility(View.VISIBLE);
                } else {
                    audit_result_reason_one.setVisibility(View.GONE);
                }
                if (info.getCHECKDESC().contains("2")) {
                    audit_result_reason_two.setVisibility(View.VISIBLE);
                } else {
                    audit_result_reason_two.setVisibility(View.GONE);
                }
            }
            // The audit time is cleared rather than left stale when it is absent.
            if (!ValidateUtil.isEmpty(info.getCHECKTIME())) {
                audit_time.setText("审核时间：" + TimeUtils.setDataItme(info.getCHECKTIME()));
            } else {
                audit_time.setText("");
            }
            audit_result_kuang.setVisibility(View.VISIBLE);
        } else {
            audit_result_kuang.setVisibility(View.GONE);
        }

    }


    private void submit(int noticeUserID) {
        
        Map<String, String> event = new HashMap<String, String>();
        event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
        event.put("NoticeUserID", String.valueOf(noticeUserID));
        pushEvent(0, true, HttpURL.HTTP_ReportNoticeIsRead, event);
    }


    class FileAdapter extends SetBaseAdapter<NetworkFileBean> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only
            // when no old view is offered; otherwise the stored holder is reused.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_notice_file, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NetworkFileBean bean = (NetworkFileBean) getItem(position);

            // A null item leaves a recycled row showing its previous contents.
            if (null != bean) {
                holder.setvalues(position, bean);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name, tv_size;
            int position;

            public ViewHolder(View convertView) {
                iv_icon = (ImageView) convertView.findViewById(R.id.item_notes_file_iv_icon);
                tv_name = (TextView) convertView.findViewById(R.id.item_notes_file_tv_name);
                tv_size = (TextView) convertView.findViewById(R.id.item_notes_file_tv_size);

            }

            public void setvalues(int position, NetworkFileBean info) {
                this.position = position;

                AsyncLoadImage.displayNetImage(iv_icon, info.getPHOTOURL(), R.drawable.bg_noimg);
                tv_name.setText(info.getMEDIANAME());
                tv_size.setText(info.getMEDIASIZE());
            }
        }
    }
}
