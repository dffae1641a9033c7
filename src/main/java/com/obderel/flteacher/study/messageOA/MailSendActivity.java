/*
 * Screen for composing mail, replying to one sender or to all, forwarding, and editing a saved
 * draft. The recipient and copy lists are public static lists whose first element is a header
 * placeholder; showOldData fills them, along with the subject and body, from the static mOldData
 * according to the "tag" extra. A send or a draft save runs sendMailAndUploadFile, then
 * uploadFile, then sendMail: it validates, disables the send button, uploads any attached images,
 * and pushes one request under code 10010. The base class answers through onEventRunEnd on success
 * or onExceptionEolor on failure.
 */
package com.obderel.flteacher.study.messageOA;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.study.messageOA.adapter.MailImageFileAdapter;
import com.obderel.flteacher.study.messageOA.adapter.MailUserInfoRVAdapter;
import com.obderel.flteacher.study.messageOA.bean.MailDetail;
import com.obderel.flteacher.study.messageOA.bean.OAFileBean;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.study.messageOA.view.FlowLayoutManager;
import com.obderel.flteacher.study.messageOA.view.FlowLayoutManagerNew;
import com.obderel.flteacher.study.messageOA.view.OAPopWindow;
import com.obderel.flteacher.utils.HtmlHttpImageGetter;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.obderel.flteacher.view.GridViewEx;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailSendActivity extends BaseActivity {

    /**
     * Mail being replied to, forwarded or edited as a draft. It is read only in showOldData,
     * sendMail and addHTMLString, and onDestroy sets it back to null.
     */
    public static MailDetail mOldData;
    /**
     * Recipients, where index 0 is always the "收件人" placeholder added by showOldData. Because of
     * that placeholder, getItemCount() > 1 means at least one real recipient, and sendMail
     * serializes only subList(1, size).
     */
    public static List<OAUserInfo> mUserInfoList = new ArrayList<>();
    /**
     * Copy list, built the same way as the recipient list, with the "抄送" placeholder at index 0.
     */
    public static List<OAUserInfo> mUserCopyInfoList = new ArrayList<>();
    private RecyclerView mail_send_rv;
    private RecyclerView mail_send_1_rv;
    private EditText mail_send_them_et;
    private ImageView mail_send_them_iv;
    private EditText mail_send_content_et;
    private GridViewEx main_send_images_gve;
    private MailImageFileAdapter mImageFileAdapter;
    private MailUserInfoRVAdapter mAdapterSendUserList;
    private MailUserInfoRVAdapter mAdapterCopyUserList;
    /**
     * Importance flag sent as "important". "0" means not important, and any other value is treated
     * as important by the icon logic.
     */
    private String important = "0";
    private Button btn_function;
    private List<String> mListPOP;
    private OAPopWindow mWindow;
    private UploadProgressDialog progressDialog;
    /**
     * Value of the "tag" extra. "all" and "one" build a reply, "other" gives a forward subject,
     * and anything else keeps the original subject.
     */
    private String mTag;
    /**
     * Chooses the endpoint in sendMail and skips validation in sendMailAndUploadFile. It is set
     * just before every call to sendMailAndUploadFile.
     */
    private boolean isDraft = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_send_activity);
        initTitle();
        //========================================================================================================
        findViewById(R.id.mail_send_add_1_iv).setOnClickListener(mClickListener);
        findViewById(R.id.mail_send_add_iv).setOnClickListener(mClickListener);

        mail_send_them_et = (EditText) findViewById(R.id.mail_send_them_et);
        mail_send_them_iv = (ImageView) findViewById(R.id.mail_send_them_iv);
        mail_send_content_et = (EditText) findViewById(R.id.mail_send_content_et);
        mail_send_them_iv.setOnClickListener(mClickListener);

        findViewById(R.id.mail_send_add_image_iv).setOnClickListener(mClickListener);
        findViewById(R.id.mail_send_add_phone_iv).setOnClickListener(mClickListener);
        //========================================================================================================
        mail_send_rv = (RecyclerView) findViewById(R.id.mail_send_rv);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(this, true);//用自定义的
        mail_send_rv.setLayoutManager(new FlowLayoutManagerNew());
        mAdapterSendUserList = new MailUserInfoRVAdapter(this, null);
        mail_send_rv.setAdapter(mAdapterSendUserList);
        mail_send_rv.setHasFixedSize(true);
        mail_send_rv.setNestedScrollingEnabled(false);

        mail_send_1_rv = (RecyclerView) findViewById(R.id.mail_send_1_rv);
        FlowLayoutManager flowLayoutManager_1 = new FlowLayoutManager(this, true);//用自定义的
        mail_send_1_rv.setLayoutManager(new FlowLayoutManagerNew());
        mAdapterCopyUserList = new MailUserInfoRVAdapter(this, null);
        mail_send_1_rv.setAdapter(mAdapterCopyUserList);
        mail_send_1_rv.setHasFixedSize(true);
        mail_send_1_rv.setNestedScrollingEnabled(false);
        //========================================================================================================
        main_send_images_gve = (GridViewEx) findViewById(R.id.main_send_images_gve);
        mImageFileAdapter = new MailImageFileAdapter(this);
        main_send_images_gve.setAdapter(mImageFileAdapter);
        main_send_images_gve.setOnItemClickListener(mItemClickListener);
        //========================================================================================================
        mTag = getIntent().getStringExtra("tag");
        showOldData();

        progressDialog = new UploadProgressDialog(this);
    }

    /**
     * Builds the initial lists and fields. The placeholders are appended unconditionally, so this
     * relies on onDestroy having cleared the static lists; otherwise a second header would be
     * added.
     */
    private void showOldData() {
        OAUserInfo infoSend = new OAUserInfo();
        infoSend.id = "-1";
        infoSend.name = "收件人";
        infoSend.isSelected = true;
        mUserInfoList.add(infoSend);

        OAUserInfo infoCopy = new OAUserInfo();
        infoCopy.id = "-1";
        infoCopy.name = "抄送";
        infoCopy.isSelected = true;
        mUserCopyInfoList.add(infoCopy);

        mAdapterSendUserList.setListInfo(mUserInfoList);
        mAdapterCopyUserList.setListInfo(mUserCopyInfoList);
        // With no mOldData the screen opens blank, holding only the two placeholders.
        if (mOldData != null) {
            if ("all".equals(mTag)) {//回复全部
                OAUserInfo info = new OAUserInfo();
                // 原邮件的发件人
                String sendUserId = mOldData.mailInfo.sendUserid;
                info.id = sendUserId;
                info.name = mOldData.mailInfo.sendUsername;
                info.phone = mOldData.mailInfo.sendUserPhone;
                // Reply all starts from every original recipient. The loop below steps i back
                // after each removal so the element that slides into slot i is also checked, which
                // drops every copy of the sender's id.
                mUserInfoList.addAll(mOldData.mailInfo.recipientList);
                //从收件人list中移除发件人
                for (int i = 0; i < mUserInfoList.size(); i++) {
                    OAUserInfo item = mUserInfoList.get(i);
                    if (TextUtils.equals(sendUserId, item.id)) {
                        mUserInfoList.remove(i);
                        i--;
                    }
                }
                //将发件人加在收件人的第一个位置
                if (!"1".equals(mOldData.boxType)) {
                    mUserInfoList.add(1, info);
                }
                mUserCopyInfoList.addAll(mOldData.mailInfo.copytoList);
            } else if ("one".equals(mTag)) {
                OAUserInfo info = new OAUserInfo();
                info.id = mOldData.mailInfo.sendUserid;
                info.name = mOldData.mailInfo.sendUsername;
                info.phone = mOldData.mailInfo.sendUserPhone;
                mUserInfoList.add(info);
                mUserCopyInfoList.addAll(mOldData.mailInfo.copytoList);
            }
            mAdapterSendUserList.setListInfo(mUserInfoList);
            mAdapterCopyUserList.setListInfo(mUserCopyInfoList);

            // Every entry, placeholders and copied users alike, is marked selected.
            for (int i = 0; i < mUserInfoList.size(); i++) {
                mUserInfoList.get(i).isSelected = true;
            }
            for (int i = 0; i < mUserCopyInfoList.size(); i++) {
                mUserCopyInfoList.get(i).isSelected = true;
            }

            // A draft keeps its subject unchanged. A reply or forward gets a "回复 : " or "转发 : "
            // prefix.
            if ("1".equals(mOldData.boxType)) {//草稿箱
                mail_send_them_et.setText(mOldData.mailInfo.subject);
            } else if (TextUtils.equals("all", mTag) || TextUtils.equals("one", mTag)) {
                mail_send_them_et.setText("回复 : " + mOldData.mailInfo.subject);
            } else if (TextUtils.equals("other", mTag)) {
                mail_send_them_et.setText("转发 : " + mOldData.mailInfo.subject);

            } else {
                mail_send_them_et.setText(mOldData.mailInfo.subject);
            }
            String content = mOldData.mailInfo.content;
            if (!TextUtils.isEmpty(content)) {
                // Keeps only the text between <body> and </body>. For example,
                // "<html><body>Hi</body></html>" becomes "Hi". Without a <body> marker the whole
                // string is used.
                String[] split = content.split("<body>");
                if (split != null && split.length >= 2) {
                    String[] strings = split[1].split("</body>");
                    if (strings != null && strings.length >= 1) {
                        content = strings[0];
                    }
                }
                // Drafts come back unchanged from addHTMLString, while replies and forwards get
                // the quoted header. Html.fromHtml turns the result into spans, and
                // HtmlHttpImageGetter resolves any <img> sources.
                String content_html = addHTMLString(content);
                TextView tv = mail_send_content_et;
                HtmlHttpImageGetter getter = new HtmlHttpImageGetter(tv, null);
                Spanned spanned = Html.fromHtml(content_html, getter, null);
                tv.setText(spanned);
            }
            //重要性
            important = mOldData.mailInfo.important;
            // Same icon rule as the click toggle: only "0" shows the unimportant icon.
            if ("0".equals(important)) {
                mail_send_them_iv.setImageResource(R.drawable.mail_send_unimprent);
            } else {
                mail_send_them_iv.setImageResource(R.drawable.mail_send_important);
            }
        }
    }

    /**
     * Rebinds the static lists when the screen comes back to the front, so any changes made to
     * them while it was stopped are displayed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mAdapterSendUserList.setListInfo(mUserInfoList);
        mAdapterCopyUserList.setListInfo(mUserCopyInfoList);
    }

    /**
     * Resets the shared static state so the next instance starts from empty lists and no source
     * mail.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOldData = null;
        mUserCopyInfoList.clear();
        mUserInfoList.clear();
    }

    /**
     * Sets up the title bar, where the function button acts as "发送", and a bottom pop window
     * offering "保存草稿" and "取消".
     */
    private void initTitle() {
        TextView title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
        title_centre_tv.setText("写邮件");
        TextView back_tv = (TextView) findViewById(R.id.back_tv);
        back_tv.setText("取消");
        back_tv.setOnClickListener(mClickListener);
        btn_function = (Button) findViewById(R.id.btn_function);
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("发送");
        btn_function.setOnClickListener(mClickListener);

        mListPOP = new ArrayList<>();
        mListPOP.add("保存草稿");
        mListPOP.add("取消");
        mWindow = new OAPopWindow(this, mListPOP);
        mWindow.mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style); //设置显示隐藏动画
        mWindow.getListView().setOnItemClickListener(mPOPItemClickListener);
    }

    /**
     * One listener serves the title bar, the recipient and copy pickers, the importance toggle and
     * both image sources.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_tv:
                    showPopAndBack();
                    break;
                case R.id.btn_function://确认按钮
                    isDraft = false;
                    sendMailAndUploadFile();
                    break;

                case R.id.mail_send_add_iv://收件人
                    Intent intent = new Intent(MailSendActivity.this, MailUserClassActivity.class);
                    // The picker gets tag "0" for recipients and "1" for the copy list.
                    intent.putExtra("tag", "0");
                    startActivity(intent);
                    break;
                case R.id.mail_send_add_1_iv://抄送
                    Intent intent1 = new Intent(MailSendActivity.this, MailUserClassActivity.class);
                    intent1.putExtra("tag", "1");
                    startActivity(intent1);
                    break;

                case R.id.mail_send_them_iv://重要性
                    // Flips between "0" and "1". A non-"0" value loaded from the source mail, such
                    // as "2", becomes "0" on the first tap.
                    if ("0".equals(important)) {
                        important = "1";
                    } else {
                        important = "0";
                    }
                    if ("0".equals(important)) {
                        mail_send_them_iv.setImageResource(R.drawable.mail_send_unimprent);
                    } else {
                        mail_send_them_iv.setImageResource(R.drawable.mail_send_important);
                    }
                    break;

                case R.id.mail_send_add_image_iv:
                    // The limit of five images is checked here before the gallery or camera opens,
                    // and again in onPicturePath.
                    int imageCount = mImageFileAdapter.getAllItem().size();
                    if (imageCount >= 5) {
                        SysUtil.showShortToast(MailSendActivity.this, "最多设置5张图片");
                    } else {
                        openPohot(false);
                    }
                    break;
                case R.id.mail_send_add_phone_iv:
                    int imageCount_1 = mImageFileAdapter.getAllItem().size();
                    if (imageCount_1 >= 5) {
                        SysUtil.showShortToast(MailSendActivity.this, "最多设置5张图片");
                    } else {
                        initCamera(false);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the pop window shown by showPopAndBack. It matches on the label text, so these cases
     * must equal the strings added to mListPOP in initTitle.
     */
    AdapterView.OnItemClickListener mPOPItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String s = mListPOP.get(position);
            switch (s) {
                case "保存草稿":
                    isDraft = true;
                    sendMailAndUploadFile();
                    break;
                case "取消":
                    finish();
                    break;

            }
            // The popup is dismissed after either choice, including after finish().
            mWindow.mPopWindow.dismiss();
        }
    };

    /**
     * Leaves at once if nothing was entered. Otherwise it offers to save a draft. Counts above 1
     * ignore the placeholder at index 0.
     */
    private void showPopAndBack() {
        boolean b = false;
        String content = mail_send_content_et.getText().toString().trim();
        String them = mail_send_them_et.getText().toString().trim();
        if (mAdapterSendUserList.getItemCount() > 1) {
            b = true;
        }
        if (mAdapterCopyUserList.getItemCount() > 1) {
            b = true;
        }
        if (!TextUtils.isEmpty(content)) {
            b = true;
        }
        if (!TextUtils.isEmpty(them)) {
            b = true;
        }

        if (b) {
            mWindow.showBOTTOM(findViewById(R.id.rl_default_title_layout));
        } else {
            finish();
        }

    }

    /**
     * Both send and draft save use code 10010, so either success opens MailHomeActivity and closes
     * this screen.
     */
    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        switch (code) {

            case 10010://发件
                Intent intent = new Intent(this, MailHomeActivity.class);
                // A static field is set before the start, so MailHomeActivity can read 12315 when
                // it opens.
                MailHomeActivity.mMailDetail_Code = 12315;
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Re-enables the button disabled in sendMailAndUploadFile so the user can try again, and shows
     * the error text.
     */
    @Override
    public void onExceptionEolor(int code, String event) {
        super.onExceptionEolor(code, event);
        btn_function.setClickable(true);
        SysUtil.showShortToast(this, event);
    }

    /**
     * 发送邮件, 有图片时先上传图片
     */
    private void sendMailAndUploadFile() {
        // Validation uses the trimmed plain text, but the body sent is the HTML from Html.toHtml,
        // which keeps spans such as the quoted original.
        final String trim = mail_send_them_et.getText().toString().trim();
        final String content = mail_send_content_et.getText().toString().trim();
        // Drafts skip all three checks, so an empty draft can be saved.
        if (!isDraft) {
            if (mAdapterSendUserList.getItemCount() <= 1) {
                SysUtil.showShortToast(this, "请设置收件人");
                return;
            }
            if (TextUtils.isEmpty(trim)) {
                SysUtil.showShortToast(this, "请设置主题");
                return;
            }
            if (TextUtils.isEmpty(content)) {
                SysUtil.showShortToast(this, "请设置内容");
                return;
            }
        }
        // Disabling the button blocks repeated taps while the upload or request runs. Each failure
        // path sets it clickable again.
        btn_function.setClickable(false);
        Log.e("text123", "uploadFile: ----------------------->>>");
        final String s = Html.toHtml(mail_send_content_et.getText());
        uploadFile(trim, s);
    }

    /**
     * With no images it calls sendMail directly with null attachments. Otherwise it uploads first
     * and sends only if the upload returns at least one attachment.
     */
    private void uploadFile(final String them, final String content) {
        final List<FileAttachmentBean> files = mImageFileAdapter.getFiles();
        if (files.size() <= 0) {
            sendMail(them, content, null);
        } else {
            Map<String, String> sMap = new HashMap<>();
            sMap.put("FileType", "1");
            Map<Integer, File> fMap = new HashMap<>();
            // Files are keyed by their position, 0 to n-1, with form field FileType set to "1".
            if (!ValidateUtil.isEmpty(files)) {
                for (int i = 0; i < files.size(); i++) {
                    fMap.put(i, new File(files.get(i).getPath()));
                }
            }
            // A new dialog replaces the one from onCreate, so the callbacks below dismiss this
            // one.
            progressDialog = new UploadProgressDialog(this);
            progressDialog.upLoadFile(HttpURL.message_upload_file, sMap, fMap, new FileRequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, List<FileAttachmentBean> resultList) {
                    // An empty or null result counts as a failure: a toast is shown and the button
                    // is re-enabled without sending.
                    if (!ValidateUtil.isEmpty(resultList)) {
                        sendMail(them, content, resultList);
                    } else {
                        SysUtil.showShortToast(MailSendActivity.this, R.string.submit_failure);
                        btn_function.setClickable(true);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException error, String message) {
                    // A failure message is shown, then the button and the dialog are reset.
                    SysUtil.showShortToast(MailSendActivity.this, R.string.submit_failure);
                    btn_function.setClickable(true);
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the form map for either endpoint. Recipient lists and attachments are sent as JSON
     * strings made by the base class's gson.
     */
    private void sendMail(String them, String content, List<FileAttachmentBean> resultList) {
        Map<String, String> event = new HashMap<>();
        // When editing a draft, its inboxid goes with the request.
        if (mOldData != null && "1".equals(mOldData.boxType)) {//草稿箱需要传入 inboxid
            event.put("inboxid", mOldData.mailInfo.inboxid);
        }
        event.put("subject", them);
        event.put("content", content);
        event.put("important", important);//是否重要

        // subList(1, size) drops the placeholder. With only the placeholder this gives "[]". An
        // empty list would throw, but showOldData always adds the placeholder first.
        String send_str = gson.toJson(mUserInfoList.subList(1, mUserInfoList.size()));
        String copy_str = gson.toJson(mUserCopyInfoList.subList(1, mUserCopyInfoList.size()));
        event.put("recipient", send_str);
        event.put("copyto", copy_str);

        // With no uploaded files, the "files" key is omitted entirely rather than sent empty.
        if (resultList != null && resultList.size() > 0) {
            List<OAFileBean> beanList = new ArrayList<>();
            for (int i = 0; i < resultList.size(); i++) {
                FileAttachmentBean item = resultList.get(i);
                OAFileBean bean = new OAFileBean();
                bean.ext = item.ext;
                bean.fizeSize = item.fizeSize;
                bean.name = item.name;
                bean.url = item.url;
                bean.smallUrl = item.smallUrl;
                // fileUrl is filled with the same value as url.
                bean.fileUrl = item.url;
                beanList.add(bean);
            }
            event.put("files", gson.toJson(beanList));
        }

        //保存草稿或发送
        if (isDraft) {
            // Same event code for both, so onEventRunEnd cannot tell a draft from a sent mail.
            pushEvent(10010, true, HttpURL.mail_save_draft, event);
        } else {
            pushEvent(10010, true, HttpURL.mail_send_Mail, event);
        }
    }

    /**
     * 原邮件拼接文本
     */
    private String addHTMLString(String content) {
        // With no source mail the body becomes empty. showOldData calls this only when mOldData is
        // set.
        if (mOldData == null) return "";

        // boxType "1" marks a draft, whose body is edited as it is, without a quoted header.
        if ("1".equals(mOldData.boxType)) return content;

        // Builds five blank lines and a divider, then sender, subject, time, recipients and copy
        // lines, then the original body, with <br> between parts.
        StringBuilder sb = new StringBuilder();
        sb.append("<br><br><br><br><br> -------------------- 原始邮件 -------------------- <br>");
        List<OAUserInfo> oaUserInfos = mOldData.mailInfo.recipientList;
        String userSendName = "发件人 : ";
        String sendUserPhone = mOldData.mailInfo.sendUserPhone;

        if (TextUtils.isEmpty(sendUserPhone)) {
            sendUserPhone = "无";
        }
        // &lt; and &gt; let Html.fromHtml show the brackets instead of reading a tag. An empty
        // phone shows as 无; for example, sender A with no phone gives "发件人 : A<无>;".
        userSendName = userSendName + mOldData.mailInfo.sendUsername + "&lt;" + sendUserPhone + "&gt;;";

        String them = "主 题 : " + mOldData.mailInfo.subject;
        String dateString = TimeUtils.getDateString(mOldData.mailInfo.sendTime, "yyyy-MM-dd HH:mm:ss");
        String time = "时  间: " + dateString;

        String userName = "收件人 : ";
        // Each recipient becomes "name<phone>;" and an empty phone shows as 无. For example, B with
        // phone 123 and C with none give "收件人 : B<123>;C<无>;".
        for (int i = 0; i < oaUserInfos.size(); i++) {
            OAUserInfo info = oaUserInfos.get(i);
            String phone = info.phone;
            if (TextUtils.isEmpty(phone)) {
                phone = "无";
            }
            userName = userName + info.name + "&lt;" + phone + "&gt;;";
        }
        String userCopyName = "抄送人 : ";
        List<OAUserInfo> oaCopyUserInfos = mOldData.mailInfo.copytoList;
        for (int i = 0; i < oaCopyUserInfos.size(); i++) {
            OAUserInfo info = oaCopyUserInfos.get(i);
            String phone = info.phone;
            if (TextUtils.isEmpty(phone)) {
                phone = "无";
            }
            userCopyName = userCopyName + info.name + "&lt;" + phone + "&gt;;";
        }
        // The header comes first and the original content last, so the reply text typed above
        // stays separate from the quote.
        String userInfo = sb.toString() + "<br>" + userSendName + "<br>" + them + "<br>" + time + "<br>" + userName + "<br>" + userCopyName + "<br><br><br>" + content;
        return userInfo;
    }

    /**
     * 接收到照片
     */
    @Override
    protected void onPicturePath(String filePath) {
        // Called with a single picked or captured image. Its path is stored in url, and it is
        // ignored once five images are shown.
        super.onPicturePath(filePath);
        int size = mImageFileAdapter.getAllItem().size();
        if (size < 5) {
            FileAttachmentBean attachmentBean = new FileAttachmentBean();
            attachmentBean.url = filePath;
            mImageFileAdapter.addItem(attachmentBean);
        }
    }

    @Override
    protected void onPicturePath(List<String> filePath) {
        // Nothing is added to the grid here, so only the single-path callback adds images.
        super.onPicturePath(filePath);
    }

    /**
     * 返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) and goes through the same leave-or-save check as the
        // cancel button.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showPopAndBack();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Tapping an image in the grid removes it at once. It works on the adapter's own list and then
     * refreshes.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mImageFileAdapter.getAllItem().remove(position);
            mImageFileAdapter.notifyDataSetChanged();
        }
    };
}
