/*
 * Shows an already answered leave request, read-only, from the same "record" extra the dispose
 * screen uses. onCreate binds views, prepares the image adapter and the grid listener even when
 * the bean is missing, then fills in values only when it is present. setValues shows the student,
 * apply time, reason, dates and media, and maps LEAVESTATUS to pass or unpass with the reply text.
 * Image taps open the full-size viewer, and the inline voice player is stopped on pause and
 * released on destroy.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.bean.LeaveBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.PlayerSeekBar;
import com.obderel.flteacher.view.dialog.MultimediaDialog;

import java.util.LinkedList;
import java.util.List;

public class LeaveProcessedDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context context;
    private TextView nameTv, pulishTimeTv, contentTv;
    private TextView starttimeTv, endtimeTv, resultTv, unagreeReasonTv;
    private CircularImage iv_icon;
    private LeaveBean leaveBean;
    private GridViewEx imageGridViewEx;
    private ImageAdapter imageAdapter;
    private List<String> imagePaths;
    private String voicePath = "";
    private LinearLayout ll_unpassReson;
    private PlayerSeekBar playerSeekBar;
    private int imageWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_processed_detail);
        setBackListener();
        setDefinedTitle("请假记录");
        // finish() inside getIntentData does not stop onCreate; views, the adapter and listeners
        // are set up regardless, and only setValues is guarded.
        getIntentData();
        findView();
        initData();
        setListener();
        if (leaveBean != null) {
            setValues();
        }
    }

    private void initData() {
        // Same integer sizing as the dispose screen: a 1080-pixel screen gives 992 / 3 = 330; 88
        // pixels or less gives a value that disables resizing.
        imageWidth = (TeacherApplication.getScreenWidth() - 15 * 2 - 2 * 3 - 13 * 4) / 3;
        voicePath = "";
        imagePaths = new LinkedList<>();
        imageAdapter = new ImageAdapter();
        imageGridViewEx.setAdapter(imageAdapter);
    }

    private void setValues() {
        // 头像
        MediaUtils.displayImageHeadicon(context, iv_icon,
                leaveBean.getFK_STUDENTUSERID() + "",
                leaveBean.getSTUDENTUSERNAME(), leaveBean
                        .getSTUDENTUSERPHOTOURL());

        nameTv.setText(leaveBean.getSTUDENTUSERNAME());
        if (!ValidateUtil.isEmpty(leaveBean.getLEAVEAPPLYTIME())) {
            pulishTimeTv.setText(TimeUtils.setDataItme(leaveBean
                    .getLEAVEAPPLYTIME()));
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

        // Status 0 shows unpass with the reply text in the reason row; 1 hides that row and shows
        // pass; any other value leaves both as the layout defines them.
        if (leaveBean.getLEAVESTATUS() == 0) {
            resultTv.setText(R.string.unpass);
            unagreeReasonTv.setText(leaveBean.getREPLYCONTENT());
            ll_unpassReson.setVisibility(View.VISIBLE);
        } else if (1 == leaveBean.getLEAVESTATUS()) {
            ll_unpassReson.setVisibility(View.GONE);
            resultTv.setText(R.string.pass);
        }

    }

    private void setMediaData() {
        // Entries with an empty MEDIAURL are skipped even for images, which are shown from
        // BIGMEDIAURL; only the last voice entry's URL is kept.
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

        // The player is hidden without a voice URL, and the grid is hidden when no image was
        // collected.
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
        leaveBean = (LeaveBean) intent.getSerializableExtra("record");
        if (leaveBean == null) {
            SysUtil.showShortToast(this, R.string.data_eorr);
            finish();
        }
    }

    private void setListener() {
        imageGridViewEx.setOnItemClickListener(this);
    }

    private void findView() {
        context = this;
        iv_icon = (CircularImage) findViewById(R.id.item_leave_processed_iv_icon);
        nameTv = (TextView) findViewById(R.id.leave_processed_detail_tv_name);
        pulishTimeTv = (TextView) findViewById(R.id.leave_processed_detail_tv_pulish_time);
        contentTv = (TextView) findViewById(R.id.leave_processed_detail_tv_content);
        starttimeTv = (TextView) findViewById(R.id.leave_processed_detail_tv_starttime);
        endtimeTv = (TextView) findViewById(R.id.leave_processed_detail_tv_endtime);
        resultTv = (TextView) findViewById(R.id.leave_processed_detail_tv_result);
        unagreeReasonTv = (TextView) findViewById(R.id.leave_processed_detail_tv_unagree_reason);
        imageGridViewEx = (GridViewEx) findViewById(R.id.leave_processed_detail_image_gvex);
        ll_unpassReson = (LinearLayout) findViewById(R.id.leave_processed_detail_ll_unpass_reson);
        playerSeekBar = (PlayerSeekBar) findViewById(R.id.leave_processed_playerSeekBar);
    }

    /**
     * Plays an audio URL in a MultimediaDialog, separate from the inline seek bar that
     * setMediaData fills.
     */
    private void showPlay(String audioUrl) {
        MultimediaDialog multimediaDialog = new MultimediaDialog(this);
        multimediaDialog.setPath(false, audioUrl);
        multimediaDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the full-size viewer on every loaded image, starting at the tapped one.
        toLookBigPicture(imageAdapter.getAllItem(), position, true);
    }

    class ImageAdapter extends SetBaseAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;
            // Inflates only when nothing is recycled; the ImageView is kept as the row's tag for
            // reuse.
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_record_image, null);
                iv = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(iv);
            } else {
                iv = (ImageView) convertView.getTag();
            }
            // Forces a square of imageWidth pixels whenever that width is positive.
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
    protected void onPause() {
        super.onPause();
        // Stops any playback when the screen leaves the foreground.
        playerSeekBar.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player once the activity is destroyed.
        playerSeekBar.release();
    }

}
