/*
 * Changes the user's head image in three steps. A picture picked from the album or camera is
 * uploaded as a file; the returned attachment list is sent to the server as the new header
 * (request 1); then the local file is set as the chat avatar through IMManager. Only after the
 * avatar update reports 0 is the new URL written into userInfo, saved under "USER_TEACHER" in
 * preferences, and the screen closed. mFilePath carries the picked file from the upload step to
 * the avatar step.
 */
package com.obderel.flteacher.personal_center.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.api.BasicCallback;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.personal_center.response.UpLoadHeadImageResponse;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.RoundRectBorderImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: ModifyHeadImageActivity
 * @Package com.obderel.flteacher.personal_center.activity
 * @Description: 修改头像的页面
 */
public class ModifyHeadImageActivity extends BaseActivity implements View.OnClickListener {

    private RoundRectBorderImageView iv_image_head;//头像
    private TeacherBean userInfo;
    /**
     * Empty until a picture arrives; setHeadImage refuses to go on while it is empty.
     */
    private String mFilePath = "";
    private TextView title_centre_tv;

    /**
     * Created anew for each upload; the success callback closes it if it is still showing.
     */
    UploadProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_head_image);
        initViews();
        initEvents();
        init();
    }

    private void initViews() {
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.ll_get_from_album).setOnClickListener(this);
        findViewById(R.id.ll_get_from_carmera).setOnClickListener(this);
        iv_image_head = (RoundRectBorderImageView) findViewById(R.id.iv_image_head);
        title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);

    }

    private void initEvents() {
    }

    private void init() {
        title_centre_tv.setText("设置头像");
        userInfo = getUsetIfor();
        if (userInfo != null) {
            // Shows the current head image when the screen opens, passing the user's ID and name
            // along with the photo URL.
            MediaUtils.displayImageHeadicon(this, iv_image_head, "" + userInfo.getFK_USERID(), userInfo.getNAME(), userInfo.getPHOTOURL());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.ll_get_from_album:
                openPohot(true);
                break;
            case R.id.ll_get_from_carmera:
                initCamera(true);
                break;
            default:
                break;
        }
    }

    /**
     * Called with the path of the chosen or captured picture; the upload starts at once, with no
     * preview step.
     */
    @Override
    protected void onPicturePath(String filePath) {
        super.onPicturePath(filePath);
        mFilePath = filePath;
        Map<String, String> sMap = new HashMap<String, String>();
        // The file goes under key 0 of the file map, with FileType "40" as the only text field.
        sMap.put("FileType", "40");
        Map<Integer, File> fMap = new HashMap<Integer, File>();
        fMap.put(0, new File(filePath));
        dialog = new UploadProgressDialog(this);
        dialog.upLoadFile(HttpURL.HTTP_UploadFile, sMap, fMap, new FileRequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, List<FileAttachmentBean> resultList) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Needs at least one attachment and a stored user; the whole attachment list is
                // sent as JSON in the Media field.
                if (resultList != null && resultList.size() > 0 && userInfo != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("UserID", "" + userInfo.getFK_USERID());
                    map.put("Media", gson.toJson(resultList));
                    // Request 1 is routed by onEventRunEnd to onUpLoadHeadImageBack.
                    pushEvent(1, HttpURL.HTTP_UpdateUserHeader2, map);
                } else {
                    SysUtil.showShortToast(ModifyHeadImageActivity.this, "头像上传失败！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SysUtil.showShortToast(ModifyHeadImageActivity.this, "头像上传失败！");
            }
        });
    }

    @Override
    public void onEventRunEnd(int taskId, String json) {
        super.onEventRunEnd(taskId, json);
        switch (taskId) {
            case 1:
                onUpLoadHeadImageBack(json);
                break;
            default:
                break;
        }
    }

    private void onUpLoadHeadImageBack(String json) {
        Log.e("text123", "onUpLoadHeadImageBack: json = " + json);
        UpLoadHeadImageResponse res = (UpLoadHeadImageResponse) ParseUtils.parseJson(json, UpLoadHeadImageResponse.class);
        // The code is compared as the string "200", and the reply must also carry a non-empty URL,
        // before the avatar step runs.
        if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200") && res.getResponse() != null
                && !TextUtils.isEmpty(res.getResponse().getUrl())) {
            setHeadImage(res.getResponse().getUrl());
        } else {
            SysUtil.showShortToast(this, "修改头像失败！");
        }
    }


    /**
     * The chat avatar is set from the local file, not the returned URL; the URL is stored in
     * userInfo only once that call succeeds.
     */
    private void setHeadImage(final String url) {
        if (TextUtils.isEmpty(mFilePath)) {
            SysUtil.showShortToast(this, "修改头像失败！");
        } else {

            IMManager.getInstance().updateUserAvatar(mFilePath, new BasicCallback() {
                @Override
                public void gotResult(int i , String s) {
                    // Result 0 is success; userInfo is non-null here because the header request is
                    // only sent when it exists.
                    if (i == 0) {//成功
                        SysUtil.showShortToast(ModifyHeadImageActivity.this, "修改成功！");
                        userInfo.setPHOTOURL(url);
                        String jsonInfo = gson.toJson(userInfo);
                        // Overwrites the stored user JSON under USER_TEACHER with the copy holding
                        // the new photo URL.
                        PreferencesService.setSetting_Str(ModifyHeadImageActivity.this, "USER_TEACHER", jsonInfo);
                        ModifyHeadImageActivity.this.finish();
                    } else {
                        // On failure the screen stays open and the stored user is left unchanged.
                        Log.e("text123", "gotResult: s = " + s);
                        SysUtil.showShortToast(ModifyHeadImageActivity.this, "修改头像失败！");
                    }
                }
            });
        }
    }


}
