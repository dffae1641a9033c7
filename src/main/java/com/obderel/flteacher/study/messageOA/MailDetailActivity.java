/*
 * Shows one mail, loaded by the id passed in the intent, and lets the user star it, delete it,
 * reply to it or forward it, and open its attachments. Each action calls pushEventGet with a
 * request code: 1 for detail, 2 for delete and 3 for star. The result comes back through
 * onEventRunEnd or onExceptionEolor, which switch on the same code. The detail result fills data
 * and mBaseUrl, and the later actions read both. Results go back to MailHomeActivity through its
 * static mMailDetail_Code, and data goes to MailSendActivity through its static mOldData.
 */
package com.obderel.flteacher.study.messageOA;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.study.activity.NotificationFileShowActivity;
import com.obderel.flteacher.study.messageOA.bean.MailDetail;
import com.obderel.flteacher.study.messageOA.bean.MailDetailBean;
import com.obderel.flteacher.study.messageOA.bean.MailDetailInfo;
import com.obderel.flteacher.study.messageOA.bean.OAMessageDetailDataFile;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.study.messageOA.view.OAPopWindow;
import com.obderel.flteacher.utils.CenterAlignImageSpan;
import com.obderel.flteacher.utils.HtmlHttpImageGetter;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.ListViewEx;
import com.obderel.flteacher.view.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮件详细信息页
 */
public class MailDetailActivity extends BaseActivity {
	private TextView mail_detail_them_tv;
	private TextView mail_detail_content_tv;
	private TextView mail_detail_title_show_tv;
	private View mail_detail_title_ll_0;
	private View mail_detail_title_ll_1;
	private View mail_detail_file_im;
	private TextView mail_detail_name_tv_0;
	private TextView mail_detail_name_tv_1;
	private TextView mail_detail_time_tv_0;
	private TextView mail_detail_time_tv_1;
	private TextView mail_detail_get_name_tv;
	private TextView mail_detail_copy_name_tv;
	private TextView mail_detail_other_file_tv;
	private MailFileAdapter mAdapter;
	/**
	 * Mail id from the intent extra "id". The detail, delete and star requests all send it, and
	 * each shows a toast and finishes the activity when it is empty.
	 */
	private String mId;
	/**
	 * Intent extra "tag". When it equals "删除", delete calls the complete-delete URL with a
	 * stronger prompt, and the star icon is hidden.
	 */
	private String mTag;
	/**
	 * Star state as shown. "0" draws the unstarred icon and any other value draws the starred one.
	 * It is seeded in showData and flipped after each successful request 3.
	 */
	private String mStarTarget;
	/**
	 * URL prefix from the detail response, joined to each attachment's fileUrl when that
	 * attachment is opened.
	 */
	private String mBaseUrl;
	private ImageView mail_detail_start_iv;
	private OAPopWindow mWindow;
	/**
	 * Popup entries. mPOPItemClickListener switches on this text, so renaming an entry means
	 * changing that switch too.
	 */
	private List<String> mListPOP;
	/**
	 * Last detail payload. Forward, reply and the star-change check all read it, so they depend on
	 * request 1 having succeeded.
	 */
	private MailDetail data;
	private View no_data_rl;
	private ScrollView mail_sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_detail_activity);
		setDefinedTitle("邮件详情");
		setBackListener();
		// Extras are read before getDetailInfo because the request needs mId.
		mId = getIntent().getStringExtra("id");
		mTag = getIntent().getStringExtra("tag");
		getDetailInfo();
		mail_detail_them_tv = (TextView) findViewById(R.id.mail_detail_them_tv);
		mail_detail_content_tv = (TextView) findViewById(R.id.mail_detail_content_tv);
		mail_detail_title_show_tv = (TextView) findViewById(R.id.mail_detail_title_show_tv);
		mail_detail_title_ll_0 = findViewById(R.id.mail_detail_title_ll_0);
		mail_detail_title_ll_1 = findViewById(R.id.mail_detail_title_ll_1);
		mail_detail_title_show_tv.setOnClickListener(mClickListener);
		mail_detail_file_im = findViewById(R.id.mail_detail_file_im);
		mail_detail_name_tv_0 = (TextView) findViewById(R.id.mail_detail_name_tv_0);
		mail_detail_name_tv_1 = (TextView) findViewById(R.id.mail_detail_name_tv_1);
		mail_detail_time_tv_0 = (TextView) findViewById(R.id.mail_detail_time_tv_0);
		mail_detail_time_tv_1 = (TextView) findViewById(R.id.mail_detail_time_tv_1);
		mail_detail_get_name_tv = (TextView) findViewById(R.id.mail_detail_get_name_tv);
		mail_detail_copy_name_tv = (TextView) findViewById(R.id.mail_detail_copy_name_tv);
		mail_detail_other_file_tv = (TextView) findViewById(R.id.mail_detail_other_file_tv);
		ListViewEx mail_detail_lve = (ListViewEx) findViewById(R.id.mail_detail_lve);
		mAdapter = new MailFileAdapter();
		mail_detail_lve.setAdapter(mAdapter);
		mail_detail_lve.setOnItemClickListener(mItemClickListener);
		mail_detail_start_iv = (ImageView) findViewById(R.id.mail_detail_start_iv);
		findViewById(R.id.mail_detail_reply_tv).setOnClickListener(mClickListener);
		mail_detail_start_iv.setOnClickListener(mClickListener);
		findViewById(R.id.mail_detail_delete_iv).setOnClickListener(mClickListener);
		findViewById(R.id.mail_detail_share_iv).setOnClickListener(mClickListener);
		mail_sv = (ScrollView) findViewById(R.id.mail_sv);
		no_data_rl = findViewById(R.id.no_data_rl);
		findViewById(R.id.no_data_tv_text_btn).setOnClickListener(mClickListener);
		mListPOP = new ArrayList<String>();
		mListPOP.add("回复全部");
		mListPOP.add("回复");
		mListPOP.add("取消");
		mWindow = new OAPopWindow(MailDetailActivity.this, mListPOP);
		mWindow.mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		mWindow.getListView().setOnItemClickListener(mPOPItemClickListener);
	}

	/**
	 * Request 1 fetches the detail by id. Success lands in onEventRunEnd case 1 and failure in
	 * onExceptionEolor case 1. The no-data retry button calls this method again.
	 */
	private void getDetailInfo() {
		if(TextUtils.isEmpty(mId)) {
			SysUtil.showShortToast(this, "数据有误");
			finish();
		}else {
			Map<String, String> event = new HashMap<String, String>();
			event.put("id", mId);
			pushEventGet(1, true, HttpURL.mail_get_detail, event);
		}
	}
	/**
	 * Request 2. The "删除" tag selects mail_complete_delete; any other tag uses mail_delete.
	 */
	private void deleteItem() {
		if(TextUtils.isEmpty(mId)) {
			SysUtil.showShortToast(this, "数据有误");
			finish();
		}else {
			Map<String, String> event = new HashMap<String, String>();
			event.put("id", mId);
			if("删除".equals(mTag)) {
				pushEventGet(2, true, HttpURL.mail_complete_delete, event);
			}else {
				pushEventGet(2, true, HttpURL.mail_delete, event);
			}
		}
	}
	/**
	 * Sends the opposite of the current state: "0" becomes "1", and any other value, including
	 * null before the detail loads, becomes "0". The local state flips only when request 3
	 * succeeds.
	 */
	private void starTarget() {
		if(TextUtils.isEmpty(mId)) {
			SysUtil.showShortToast(this, "数据有误");
			finish();
		}else {
			String tag;
			if("0".equals(mStarTarget)) {
				tag = "1";
			}else {
				tag = "0";
			}
			Map<String, String> event = new HashMap<String, String>();
			event.put("id", mId);
			event.put("star", tag);
			pushEventGet(3, true, HttpURL.mail_starTarget_item, event);
		}
	}
	@Override
	public void onEventRunEnd(int what, String data) {
		super.onEventRunEnd(what, data);
		switch (what) {
		case 1:
			MailDetailBean bean = gson.fromJson(data, MailDetailBean.class);
			this.data = bean.data;
			mBaseUrl = bean.baseUrl;
			MailDetailInfo mailDetailInfo = this.data.mailInfo;
			// Turns the recipient and copy strings into user lists before showData, which reads
			// recipientList and copytoList.
			mailDetailInfo.copytoList = mailDetailInfo.getMailUserList(mailDetailInfo.copyto);
			mailDetailInfo.recipientList = mailDetailInfo.getMailUserList(mailDetailInfo.recipient);
			showData();
			break;
		case 2:
			// Sets the static code to 10086 so MailHomeActivity can see that this mail was
			// deleted, then closes.
			MailHomeActivity.mMailDetail_Code = 10086;
			finish();
			break;
		case 3:
			// 切换星标状态
			if("0".equals(mStarTarget)) {
				// Mirrors the value starTarget sent, so the icon matches the server.
				mStarTarget = "1";
			}else {
				mStarTarget = "0";
			}
			if("0".equals(mStarTarget)) {
				mail_detail_start_iv.setImageResource(R.drawable.mail_start_0);
			}else {
				mail_detail_start_iv.setImageResource(R.drawable.mail_start_1);
			}
			// Compares against the state loaded with the detail. 10010 reports a change. -1 means
			// toggles cancelled out, e.g. "0" to "1" to "0" ends at -1.
			if(!TextUtils.equals(mStarTarget, this.data.starTarget)) {
				MailHomeActivity.mMailDetail_Code = 10010;
			}else {
				MailHomeActivity.mMailDetail_Code = -1;
			}
			SysUtil.showShortToast(this, "操作成功");
			break;

		default:
			break;
		}
	}
	private void showData() {
		// Hides the overlay that a failed load shows.
		no_data_rl.setVisibility(View.GONE);
		mStarTarget = this.data.starTarget;
		String strThem = this.data.mailInfo.subject;//主题
		mail_detail_them_tv.setText(strThem);
		String important = this.data.mailInfo.important;
		if("1".equals(important)) {//重要邮件，要加上红旗
			// The leading "_" is a placeholder character. The span over index 0..1 replaces it
			// with the flag image, so the subject follows the flag.
			SpannableString spanText = new SpannableString("_" + strThem);
			Drawable drawable = getResources().getDrawable(R.drawable.mail_flag); 
			CenterAlignImageSpan ca = new  CenterAlignImageSpan(drawable);
			// Width stays intrinsic, and height is fixed at 16dp to fit the subject line.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), SysUtil.dp2px(this, 16));
				
			spanText.setSpan(ca, 0, 1, 1);
			mail_detail_them_tv.setText(spanText);
		}
		
		// Compact and expanded header rows each show the sender and time, so both get the same
		// values.
		mail_detail_name_tv_0.setText(this.data.mailInfo.sendUsername);//寄件人
		mail_detail_name_tv_1.setText(this.data.mailInfo.sendUsername);//寄件人
		String time = TimeUtils.getOATimeToStr(this.data.mailInfo.sendTime);
		mail_detail_time_tv_0.setText(time);//时间：
		mail_detail_time_tv_1.setText(time);//时间：
		String haveAttache = this.data.mailInfo.haveAttache;
		// "0" hides the attachment icon; any other value, null included, shows it.
		if("0".equals(haveAttache)) {
			mail_detail_file_im.setVisibility(View.GONE);
		}else {
			mail_detail_file_im.setVisibility(View.VISIBLE);
		}
		String content = this.data.mailInfo.content;//用户发送的消息内容
		if(!TextUtils.isEmpty(content)){
			// Keeps only the text between <body> and </body>. For example,
			// "<html><body><p>hi</p></body></html>" becomes "<p>hi</p>". Without "<body>", or with
			// nothing after it, the whole content is rendered.
			String[] split = content.split("<body>");
			if(split != null && split.length >= 2) {
				String string = split[1];
				String[] split2 = string.split("</body>");
				if(split2 != null && split2.length >= 1) {
					content = split2[0];
				}
			}
			HtmlHttpImageGetter imgGetter = new HtmlHttpImageGetter(mail_detail_content_tv,null);
			// The getter is passed as the ImageGetter, so it supplies the drawables for <img>
			// tags. No tag handler is given.
			Spanned str = Html.fromHtml(content, imgGetter, null);
			mail_detail_content_tv.setText(str);
		}
		
		List<OAUserInfo> recipientList = this.data.mailInfo.recipientList;//接收人
		List<OAUserInfo> copytoList = this.data.mailInfo.copytoList;//抄送人
		String str = getUserNameStr(recipientList);
		mail_detail_get_name_tv.setText(str);
		str = getUserNameStr(copytoList);
		mail_detail_copy_name_tv.setText(str);
		List<OAMessageDetailDataFile> attachmentList = this.data.mailInfo.files;
		StringBuffer stringBuffer = new StringBuffer("无");
		str = "";
		if(attachmentList != null && attachmentList.size() > 0) {
			for (int i = 0; i < attachmentList.size(); i++) {
				String name = attachmentList.get(i).name;
				// Builds "name_i_;" for each attachment. For example, a.doc and b.pdf give
				// "a.doc_0_;b.pdf_1_;".
				str = str + name + "_" + i + "_;";
			}
			SpannableString spanText = new SpannableString(str);
			int start = 0;
			for (int i = 0; i < attachmentList.size(); i++) {
				// 用附件图标替换每个 "_i_" 占位
				Drawable drawable = getResources().getDrawable(R.drawable.mail_other_file); 
				CenterAlignImageSpan ca = new  CenterAlignImageSpan(drawable);
				drawable.setBounds(0, 0, SysUtil.dp2px(this, 22),SysUtil.dp2px(this, 22));
				// Walks the string by length, and the "_i_" placeholder starts right after its
				// name. In the example, "_0_" spans 5..8, start moves to 9, and "_1_" spans
				// 14..17. String.valueOf turns a null name into "null", matching the text the
				// concatenation above wrote.
				int indexOf = start + String.valueOf(attachmentList.get(i).name).length();
				spanText.setSpan(ca, indexOf, (indexOf + ("_" + i + "_").length()), 1);
				start = indexOf + ("_" + i + "_;").length();
				// Set on every pass; the last pass shows the string with all icons in place.
				mail_detail_other_file_tv.setText(spanText);
			}
		}else {
			mail_detail_other_file_tv.setText(stringBuffer);
		}
		if("0".equals(mStarTarget)) {
			mail_detail_start_iv.setImageResource(R.drawable.mail_start_0);
		}else {
			mail_detail_start_iv.setImageResource(R.drawable.mail_start_1);
		}
		mAdapter.addAllItem(attachmentList);
		// Returns to the top once all content is filled in.
		mail_sv.smoothScrollTo(0, 0);
		
		if("删除".equals(mTag)) {
			mail_detail_start_iv.setVisibility(View.GONE);
		}else {
			mail_detail_start_iv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Joins users as "name<phone>;", e.g. "A<123>;B<无>;". An empty phone is replaced by "无" in the
	 * OAUserInfo itself, so data keeps that change. A null or empty list returns "无".
	 */
	private String getUserNameStr(List<OAUserInfo> recipientList) {
		String getMailUserInfo = "";
		if(recipientList != null && recipientList.size() > 0) {
			for (int i = 0; i < recipientList.size(); i++) {
				OAUserInfo info = recipientList.get(i);
				if(TextUtils.isEmpty(info.phone)) {
					info.phone = "无";
				}
				getMailUserInfo = getMailUserInfo + info.name + "<" + info.phone + ">;";
			}
		}
		if(TextUtils.isEmpty(getMailUserInfo)) {
			getMailUserInfo = "无";
		}
		return getMailUserInfo;
	}
	@Override
	public void onExceptionEolor(int what, String data) {
		super.onExceptionEolor(what, data);
		switch (what) {
		case 1:
			no_data_rl.setVisibility(View.VISIBLE);
			break;
		case 3:
			SysUtil.showShortToast(this, "操作失败");
			break;

		default:
			break;
		}
	}
	/**
	 * Attachment rows. Each inflated row keeps its ViewHolder in its tag, so recycled rows skip
	 * findViewById.
	 */
	class MailFileAdapter extends SetBaseAdapter<OAMessageDetailDataFile> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holders;
			if (convertView == null) {
				convertView = View.inflate(MailDetailActivity.this, R.layout.item_mail_file, null);
				holders = new ViewHolder(convertView);
				convertView.setTag(holders);
			} else {
				holders = (ViewHolder) convertView.getTag();
			}
			OAMessageDetailDataFile bean = (OAMessageDetailDataFile) this.getItem(position);
			if (bean != null)
				holders.setvalues(position, bean);
			return convertView;
		}

		class ViewHolder {
			int position;
			ImageView iv_icon;// 图片
			TextView tv_name;// 名字
			TextView tv_size;// 大小
			public ViewHolder(View pView) {
				tv_name = (TextView) pView.findViewById(R.id.item_mail_file_tv_name);
			}

			public void setvalues(int position, OAMessageDetailDataFile pBean) {
				this.position = position;
				// For example, name a.doc and size 12K display as "a.doc(12K)".
				tv_name.setText(pBean.name + "(" + pBean.fizeSize + ")");
			}

		}
	}
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_data_tv_text_btn:
				getDetailInfo();
				break;
			case R.id.mail_detail_title_show_tv:
				// The label text is the toggle state. "详情" switches to the expanded header, and
				// any other text switches back to the compact one.
				String trim = mail_detail_title_show_tv.getText().toString().trim();
				if("详情".equals(trim)) {
					mail_detail_title_show_tv.setText("隐藏");
					mail_detail_title_ll_0.setVisibility(View.GONE);
					mail_detail_title_ll_1.setVisibility(View.VISIBLE);
				}else {
					mail_detail_title_show_tv.setText("详情");
					mail_detail_title_ll_0.setVisibility(View.VISIBLE);
					mail_detail_title_ll_1.setVisibility(View.GONE);
				}
				break;
			case R.id.mail_detail_reply_tv:
				// Opens the reply popup anchored at the title bar.
				mWindow.showBOTTOM(findViewById(R.id.rl_default_title_layout));
				break;
			case R.id.mail_detail_start_iv:
				starTarget();
				break;
			case R.id.mail_detail_delete_iv:
				AlertDialog alertDialog = new AlertDialog(MailDetailActivity.this).builder();
				alertDialog.setTitle("提示");
				if("删除".equals(mTag)) {
					alertDialog.setMsg("确定彻底删除");
				}else {
					alertDialog.setMsg("确定删除");
				}
				// Only a confirm action is supplied, and it runs deleteItem.
				alertDialog.setButton("", "", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteItem();
					}
				});
				alertDialog.show();
				break;
			case R.id.mail_detail_share_iv:
				Intent intent = new Intent(MailDetailActivity.this,MailSendActivity.class);
				// Hands the loaded mail over through the static MailSendActivity.mOldData, set
				// before startActivity, with tag "other".
				MailSendActivity.mOldData = data;
				intent.putExtra("tag","other");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener mPOPItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String item = mListPOP.get(position);
			Intent intent = new Intent(MailDetailActivity.this,MailSendActivity.class);
			// mOldData is set even when 取消 is picked, which starts nothing.
			MailSendActivity.mOldData = data;
			switch (item) {
			case "回复全部":
				intent.putExtra("tag","all");
				startActivity(intent);
				break;
			case "回复":
				intent.putExtra("tag","one");
				startActivity(intent);
				break;
			case "取消":
				break;
			default:
				break;
			}
			// Dismissed for every entry, 取消 included.
			mWindow.mPopWindow.dismiss();
		}
	};
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			OAMessageDetailDataFile bean = (OAMessageDetailDataFile) mAdapter.getItem(position);
			NetworkFileBean parcel = new NetworkFileBean();
			parcel.fileId = bean.id;
			parcel.setMEDIAURL(mBaseUrl + bean.fileUrl);
			parcel.setLOOKURL(mBaseUrl + bean.fileUrl);
			parcel.setMEDIANAME(bean.name);
			String ext = bean.ext;
			// 10086 remains for unmatched extensions. The checks run in order on substrings, so
			// "docx" gives 1 and "xlsx" gives 2. Only the image branch also sets BIGMEDIAURL.
			int tag = 10086;
			if(ext.contains("doc")) {
				tag = 1;//文档
			}else if(ext.contains("xls")) {
				tag = 2;//文档
			}else if(ext.contains("pdf")) {
				tag = 3;//文档
			}else if(ext.contains("txt")) {
				tag = 4;//文档
			}else if(ext.contains("jpg") || ext.contains("png") || ext.contains("JPG") 
					|| ext.contains("PNG") || ext.contains("gif") || ext.contains("GIF")) {
				tag = 0;//图片
				parcel.setBIGMEDIAURL(mBaseUrl + bean.fileUrl);
			}
			parcel.setResourceType(tag);
			parcel.setMEDIATYPE(tag);//文件格式：0)图片实体  1)doc  2)xls  3)pdf  4)txt
			if (bean != null) {
				Bundle pBundle = new Bundle();
				// The viewer receives the built bean as a Serializable under the key "fileBean".
				pBundle.putSerializable("fileBean", parcel);
				openActivity(NotificationFileShowActivity.class,
						pBundle);
			}
		}
	};
}
