/*
 * Shows one student's leave request, passed in the "record" extra, and lets the teacher approve or
 * reject it. onCreate reads the bean and binds the views. Only when the bean exists does it build
 * the image adapter, attach listeners and fill in values; setValues fills the text, sends media to
 * the inline voice player and the image grid, and reports an unread record. Picking a state in the
 * action sheet shows or hides the rejection-reason box, and the finish button reads that box's
 * visibility to submit either state 0 with a reason or state 1. The server reply returns through
 * onEventRunEnd under the same request code; on success it flags the caller to refresh and closes
 * after the points dialog.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.DrumStatisticsBean;
import com.obderel.flteacher.activity.bean.OtherHttpBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.DrumStatisticsDB;
import com.obderel.flteacher.study.bean.LeaveBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.PlayerSeekBar;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LeaveDisposeDetailActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ActionSheetDialog.OnSheetItemClickListener {
    private PlayerSeekBar playerSeekBar;
    private Context context;
    private Button btn_function;
    private TextView nameTv, pulishTimeTv, contentTv, starttimeTv, endtimeTv;
    private TextView tv_selectState;
    private LinearLayout ll_unpassReson;
    private EditText et_unpassReson;
    private CircularImage iv_icon;
    private LeaveBean leaveBean;
    private GridViewEx imageGridViewEx;
    private ImageAdapter imageAdapter;
    private List<String> imagePaths;
    /**
     * Request id shared by submit and onEventRunEnd; the response is matched to the submission
     * only through this value.
     */
    private final int requestCode_finish = 0;
    /**
     * URL of the last voice media entry found; while it stays empty the inline player is hidden.
     */
    private String voicePath = "";
    /**
     * Side length in pixels for the square grid images; it stays 0 until init runs, and the
     * adapter skips resizing while it is not positive.
     */
    private int imageWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_dispose_detail);
        setBackListener();
        setDefinedTitle("请假记录");
        // getIntentData may already have called finish(), but findView still runs, so
        // playerSeekBar is bound before onPause and onDestroy use it; only the remaining setup is
        // skipped when the bean is missing.
        getIntentData();
        findView();
        if (leaveBean == null) {
            return;
        }
        init();
        setListener();
        setValues();
    }


    private void init() {
        // Integer arithmetic: on a 1080-pixel screen, 1080 - 30 - 6 - 52 = 992, and 992 / 3 = 330
        // after truncation. Screens of 88 pixels or less give 0 or less, which leaves item sizes
        // to the layout.
        imageWidth = (TeacherApplication.getScreenWidth() - 15 * 2 - 2 * 3 - 13 * 4) / 3;
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("完成");
        initData();
    }

    private void initData() {
        voicePath = "";
        imagePaths = new LinkedList<>();
        imageAdapter = new ImageAdapter();
        imageGridViewEx.setAdapter(imageAdapter);
    }


    @Override
    public void onEventRunEnd(int id, String result) {
        super.onEventRunEnd(id, result);
        switch (id) {
            case requestCode_finish:
                // A null parse result or any code other than 200 falls through to the failure
                // toast.
                OtherHttpBean otherHttpBean = gson.fromJson(result,
                        OtherHttpBean.class);
                if (otherHttpBean != null
                        && 200 == otherHttpBean.code) {
                    Intent intent = new Intent();
                    // The caller receives isRefresh=true with RESULT_OK, but the activity closes
                    // only when the points dialog is dismissed, not right after success.
                    intent.putExtra("isRefresh", true);
                    setResult(RESULT_OK, intent);
                    new GetIntegralTipDialog(context, otherHttpBean.getOther().getADDINTEGRATION(), otherHttpBean.getOther().getISFULL(), "审批完成", new GetIntegralTipDialog.OnIntegralDialogDismissListener() {

                        @Override
                        public void onIntegtalDilogDismiss() {
                            LeaveDisposeDetailActivity.this.finish();
                        }
                    }).show();
                } else {
                    SysUtil.showShortToast(context, R.string.get_net_datas_fail);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onExceptionEolor(int id, String result) {
        super.onExceptionEolor(id, result);
    }

    /**
     * 更新鼓统计中的请假数
     */
    private void updateDrum() {
        // Reads the stored statistics row selected by 2 and lowers its leave count by one, never
        // below zero: 3 becomes 2, while 0 is left unchanged and nothing is written back.
        DrumStatisticsDB drumStatisticsDB = new DrumStatisticsDB(context);
        DrumStatisticsBean drumStatisticsBean = drumStatisticsDB.select(2);
        if (drumStatisticsBean != null) {
            if (drumStatisticsBean.getLEAVENUM() > 0) {
                drumStatisticsBean.setLEAVENUM(drumStatisticsBean.getLEAVENUM() - 1);
                drumStatisticsDB.update(drumStatisticsBean);
            }
        }
    }

    private void setValues() {
        MediaUtils.displayImageHeadicon(context, iv_icon,
                leaveBean.getFK_STUDENTUSERID() + "",
                leaveBean.getSTUDENTUSERNAME(), leaveBean
                        .getSTUDENTUSERPHOTOURL());

        nameTv.setText(leaveBean.getSTUDENTUSERNAME());
        if (!ValidateUtil.isEmpty(leaveBean.getLEAVEAPPLYTIME())) {
            pulishTimeTv.setText(TimeUtils
                    .setDataItme(leaveBean.getLEAVEAPPLYTIME()));
        }

        contentTv.setText(leaveBean.getREASON());
        setMediaData();

        if (!ValidateUtil.isEmpty(leaveBean.getSTARTDATE())) {
            starttimeTv.setText(TimeUtil.getSimpleDateFormat_YMD(leaveBean
                    .getSTARTDATE()));
        }
        if (!ValidateUtil.isEmpty(leaveBean.getENDDATE())) {
            endtimeTv.setText(TimeUtil.getSimpleDateFormat_YMD(leaveBean
                    .getENDDATE()));
        }
        // An unread record (TREAD 0) is reported with type 2 and the leave id every time this
        // screen opens it, since the bean's flag is not changed here.
        if (0 == leaveBean.getTREAD()) {
            // 上传阅读信息
            reportInforMation(2, leaveBean.getFK_LEAVEID());
        }
    }

    private void setMediaData() {
        // Entries with an empty MEDIAURL are skipped for both types, even though images are shown
        // from BIGMEDIAURL. If there are several voice entries, only the last one's URL is kept;
        // images keep their list order.
        if (!ValidateUtil.isEmpty(leaveBean.getMEDIA())) {
            for (LeaveBean.LeaveMedia leaveMedia : leaveBean.getMEDIA()) {
                if (!ValidateUtil.isEmpty(leaveMedia.getMEDIAURL())) {
                    if (leaveMedia.getMEDIATYPE() == MediaUtils.MediaType.VOICE
                            .getValue()) {
                        voicePath = leaveMedia.getMEDIAURL();
                    } else if (leaveMedia.getMEDIATYPE() == MediaUtils.MediaType.IMAGE
                            .getValue()) {
                        imagePaths.add(leaveMedia.getBIGMEDIAURL());
                    }
                }
            }
        }

        // With no voice URL the player is hidden; with no images the grid is hidden, otherwise the
        // adapter receives the collected list.
        if (!ValidateUtil.isEmpty(voicePath)) {
            playerSeekBar.setPath(voicePath);
        } else {
            playerSeekBar.setVisibility(View.GONE);
        }

        if (!ValidateUtil.isEmpty(imagePaths)) {
            imageAdapter.replaceAll(imagePaths);
            imageGridViewEx.setVisibility(View.VISIBLE);
        } else {
            imageGridViewEx.setVisibility(View.GONE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // finish() only schedules closing; onCreate keeps running and must check leaveBean itself.
        leaveBean = (LeaveBean) intent.getSerializableExtra("record");
        if (leaveBean == null) {
            SysUtil.showShortToast(this, R.string.data_eorr);
            finish();
        }
    }

    private void setListener() {
        btn_function.setOnClickListener(this);
        imageGridViewEx.setOnItemClickListener(this);
        tv_selectState.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The sheet lists unpass first and pass second; the choice comes back through
            // onClick(int).
            case R.id.leave_dispose_detail_tv_select_state:// 选择状态
                ActionSheetDialog sheetDialog = new ActionSheetDialog(context)
                        .builder();
                sheetDialog
                        .addSheetItem(getString(R.string.unpass), null, this);
                sheetDialog.addSheetItem(getString(R.string.pass), null, this);
                sheetDialog.show();
                break;
            case R.id.btn_function:// 完成
                // The reason box's visibility is the only record of the chosen state. Visible
                // means rejection (state 0), which needs a non-empty trimmed reason; hidden
                // submits approval (state 1) with an empty reply.
                if (ll_unpassReson.getVisibility() == View.VISIBLE) {
                    // 判断是否添加不同意理由
                    String unargeReson = et_unpassReson.getText().toString()
                            .trim();
                    if (!ValidateUtil.isEmpty(unargeReson)) {
                        // 提交信息
                        submit(unargeReson, 0);
                    } else {
                        SysUtil.showShortToast(context,
                                R.string.et_leave_content_hint);
                    }
                } else {// 提交信息，同意
                    submit("", 1);
                }
                break;

            default:
                break;
        }
    }

    private void findView() {
        context = this;
        btn_function = (Button) findViewById(R.id.btn_function);
        iv_icon = (CircularImage) findViewById(R.id.item_leave_dispose_iv_icon);
        tv_selectState = (TextView) findViewById(R.id.leave_dispose_detail_tv_select_state);
        playerSeekBar = (PlayerSeekBar) findViewById(R.id.playerSeekBar);
        nameTv = (TextView) findViewById(R.id.leave_dispose_detail_tv_name);
        pulishTimeTv = (TextView) findViewById(R.id.leave_dispose_detail_tv_pulish_time);
        contentTv = (TextView) findViewById(R.id.leave_dispose_detail_content);
        starttimeTv = (TextView) findViewById(R.id.leave_dispose_detail_startTimeText);
        endtimeTv = (TextView) findViewById(R.id.leave_dispose_detail_endTimeText);
        ll_unpassReson = (LinearLayout) findViewById(R.id.leave_dispose_detail_ll_unpass_reson);
        et_unpassReson = (EditText) findViewById(R.id.leave_dispose_detail_et_unpass_reson);
        imageGridViewEx = (GridViewEx) findViewById(R.id.leave_dispose_detail_image_gvex);
    }

    @Override
    public void onClick(int which) {
        // Case 1 matches the unpass item and shows the reason box; case 2 matches pass and hides
        // it. Hiding the box does not clear the text already typed.
        switch (which) {
            case 1:
                ll_unpassReson.setVisibility(View.VISIBLE);
                tv_selectState.setText(getString(R.string.unpass));
                break;
            case 2:
                ll_unpassReson.setVisibility(View.GONE);
                tv_selectState.setText(getString(R.string.pass));
                break;

            default:
                break;
        }
    }

    class ImageAdapter extends SetBaseAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;
            // Inflates a row only when no recycled view is passed in, storing its ImageView as the
            // tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_record_image, null);
                iv = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(iv);
            } else {
                iv = (ImageView) convertView.getTag();
            }
            // Applies the square size on every bind, so recycled rows keep the same dimensions.
            if (imageWidth > 0) {
                iv.getLayoutParams().height = imageWidth;
                iv.getLayoutParams().width = imageWidth;
            }
            String path = (String) getItem(position);
            AsyncLoadImage.displayNetImage(iv, path, R.drawable.bg_noimg);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the full-size viewer on the whole adapter list, starting at the tapped position.
        toLookBigPicture(imageAdapter.getAllItem(), position, true);
    }

    /**
     * 提交审批信息
     */
    private void submit(String unargeReason, int state) {
        // Sends leave id, replying user id, reply text and status (0 reject, 1 approve) under
        // requestCode_finish; the result is handled in onEventRunEnd.
        Map<String, String> map = new HashMap<String, String>();
        map.put("LeaveID", String.valueOf(leaveBean.getFK_LEAVEID()));
        map.put("ReplyUserID", String.valueOf(getUsetIfor().getFK_USERID()));
        map.put("ReplyContent", unargeReason);
        map.put("LeaveStatus", String.valueOf(state));
        pushEvent(requestCode_finish, true, HttpURL.HTTP_ReplyLeave, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player after base teardown; onPause has only stopped it.
        playerSeekBar.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        playerSeekBar.stop();
    }

}
