/*
 * Shows one message received through the launching Intent: a serialized MessageDetailBean under
 * "data" and a URL prefix under "baseUrl". onCreate binds the views, then showData fills the
 * header from the generic message fields. showMail and showFileData then overwrite the same views
 * when the mail or data sub-bean is present, so the last non-null source wins. Body text goes
 * through showHtmlStr, which renders HTML with network images. Attachments from the data bean fill
 * a list, and tapping one builds a NetworkFileBean typed by file extension and opens
 * NotificationFileShowActivity.
 */
package com.obderel.flteacher.study.messageOA;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.study.activity.NotificationFileShowActivity;
import com.obderel.flteacher.study.messageOA.bean.MessageDetailBean;
import com.obderel.flteacher.study.messageOA.bean.MessageDetailDataBean;
import com.obderel.flteacher.study.messageOA.bean.MessageDetailMailBean;
import com.obderel.flteacher.study.messageOA.bean.OAMessageDetailDataFile;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.HtmlHttpImageGetter;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.ListViewEx;

public class MessageDetailActivity extends BaseActivity {

	private CircleImageView detail_message_civ;
	private TextView detail_message_title_tv;
	private TextView detail_message_from_tv;
	private View detail_message_unread_ll;
	private TextView detail_message_unread_num_tv;
	private TextView detail_message_name_tv;
	private TextView detail_message_time_tv;
	private TextView detail_content_tv;
	private ListViewEx detail_lv;
	/**
	 * Prefix joined to each attachment's relative fileUrl when building the media and preview
	 * URLs.
	 */
	private String mBaseUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_message_activity);
		
		setDefinedTitle("通知详情");
		mBaseUrl = getIntent().getStringExtra("baseUrl");
		setBackListener();
		
		// findView must run before showData, which writes into the views it looks up.
		findView();
		
		// When this extra is missing nothing is shown, because showData checks for null.
		mDetailData = (MessageDetailBean) getIntent().getSerializableExtra("data");
		showData();
	}

	private MessageFileAdapter mAdapter;
	private MessageDetailBean mDetailData;
	
	private void findView(){
		
		detail_message_unread_ll = findViewById(R.id.detail_message_unread_ll);
		detail_message_unread_num_tv = (TextView) findViewById(R.id.detail_message_unread_num_tv);
		
		detail_message_title_tv  = (TextView) findViewById(R.id.detail_message_title_tv);
		detail_message_civ = (CircleImageView) findViewById(R.id.detail_message_civ);
		detail_message_name_tv = (TextView) findViewById(R.id.detail_message_name_tv);
		detail_message_time_tv = (TextView) findViewById(R.id.detail_message_time_tv);
		detail_message_from_tv = (TextView) findViewById(R.id.detail_message_from_tv);
		detail_content_tv = (TextView) findViewById(R.id.detail_message_content_tv);
		detail_lv = (ListViewEx) findViewById(R.id.detail_lv);
		
		detail_lv.setOnItemClickListener(mItemClickListener);
		detail_message_unread_ll.setOnClickListener(mClickListener);
		
	}
	
	/**
	 * Fills the views in three passes: generic message fields, then mail, then data. When both
	 * sub-beans are set, the data bean's title, sender, time and content are what remain on
	 * screen.
	 */
	private void showData(){
		
		if(mDetailData != null){
			
			{
				detail_message_title_tv.setText(mDetailData.msgTitle);
				// The sender name is passed for all three name arguments of the head icon loader.
				MediaUtils.displayImageHeadicon(this, detail_message_civ, mDetailData.msgFromName,mDetailData.msgFromName, mDetailData.msgFromName);
				detail_message_name_tv.setText(mDetailData.msgFromName);
				String publishDate = mDetailData.sendTime;
				// An empty send time is shown as "今天" (today) rather than formatted.
				if(TextUtils.isEmpty(publishDate)){
					detail_message_time_tv.setText("今天");
				}else{
					detail_message_time_tv.setText(TimeUtils.getOATimeToStr(publishDate));
				}
				detail_message_from_tv.setText("来自 : " + mDetailData.msgFromName);
				mAdapter = new MessageFileAdapter();
				// An empty adapter is attached first so the list has an adapter even when no data
				// bean supplies files; showFileData replaces it.
				detail_lv.setAdapter(mAdapter);

				// Generic content is rendered only when at least one sub-bean is missing. For
				// example, with mail set and data null, msgContent is rendered here and then
				// showMail overwrites it with the mail content.
				if(mDetailData.mailInfo == null || mDetailData.msgData == null){
					showHtmlStr(mDetailData.msgContent);
				}
				
			}

			showMail();
			
			showFileData();
		
		}
		
	}

	private void showMail() {
		
		MessageDetailMailBean mailInfo = mDetailData.mailInfo;
		if(mailInfo != null){
			detail_message_title_tv.setText(mailInfo.subject);
			MediaUtils.displayImageHeadicon(this, detail_message_civ, mDetailData.msgFromName,mDetailData.msgFromName, mDetailData.msgFromName);
			detail_message_name_tv.setText(mDetailData.msgFromName);
			
			String publishDate = mDetailData.sendTime;
			if(TextUtils.isEmpty(publishDate)){
				detail_message_time_tv.setText("今天");
			}else{
				// Unlike showData, this path expects sendTime as epoch milliseconds in a decimal
				// string; non-numeric text makes Long.parseLong throw NumberFormatException.
				String formattedTime = TimeUtils.getSimpleDateFormats(Long.parseLong(publishDate));
				detail_message_time_tv.setText(formattedTime);
			}
			detail_message_from_tv.setText("来自 : " + mDetailData.msgFromName);
			showHtmlStr(mailInfo.content);
		}
		
	}

	/**
	 * 去掉<body></body>多余标签
	 * 网页图显示
	 * @param content
	 */
	private void showHtmlStr(String content) {
		// Null or empty content shows "无" (none) and skips HTML parsing.
		if(TextUtils.isEmpty(content)){
			detail_content_tv.setText("无");
			return;
		}
		if(!TextUtils.isEmpty(content)){
			// Keeps only the text between the first "<body>" and the next "</body>". For example,
			// "<html><body>Hi</body></html>" splits into "<html>" and "Hi</body></html>", then
			// into "Hi" and "</html>", leaving "Hi". Without "<body>" the array has one element
			// and the content is used as is.
			String[] split = content.split("<body>");
			if(split != null && split.length >= 2){
				String[] strings = split[1].split("</body>");
				// An empty body such as "<body></body>" gives a zero-length array here, so the
				// original string is kept.
				if(strings != null && strings.length >= 1){
					content = strings[0];
				}
			}
			// The getter is bound to the content view so images fetched for img tags are placed
			// into it.
			HtmlHttpImageGetter getter = new HtmlHttpImageGetter(detail_content_tv, null);
			Spanned spanned = Html.fromHtml(content, getter, null);
			detail_content_tv.setText(spanned);
		}
	}

	private void showFileData(){
		
		MessageDetailDataBean msgData = mDetailData.msgData;
		if(msgData != null){
			detail_message_title_tv.setText(msgData.title);
			MediaUtils.displayImageHeadicon(this, detail_message_civ, msgData.username,msgData.username, msgData.username);
			detail_message_name_tv.setText(msgData.username);
			String publishDate = msgData.publishDate;
			if(TextUtils.isEmpty(publishDate)){
				detail_message_time_tv.setText("今天");
			}else{
				// Same millisecond parsing as showMail; the sender line below uses the
				// organisation name instead of the user name.
				String formattedTime = TimeUtils.getSimpleDateFormats(Long.parseLong(publishDate));
				detail_message_time_tv.setText(formattedTime);
			}
			detail_message_from_tv.setText("来自 : " + msgData.orgname);
			showHtmlStr(msgData.content);
			// A fresh adapter replaces the empty one from showData, and the click listener reads
			// items from mAdapter, so the field must point at the adapter the list shows.
			mAdapter = new MessageFileAdapter();
			detail_lv.setAdapter(mAdapter);
			mAdapter.addAll(msgData.files);
		}
		
	}
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The position indexes mAdapter, which holds the same list the ListViewEx displays.
			OAMessageDetailDataFile item = (OAMessageDetailDataFile) mAdapter.getItem(position);
			NetworkFileBean bean = new NetworkFileBean();
			bean.fileId = item.id;
			bean.setMEDIAURL(mBaseUrl + item.fileUrl);
			bean.setLOOKURL(mBaseUrl + item.fileUrl);
			bean.setMEDIANAME(item.name);
			// Extensions that match none of the checks keep this initial type value.
			int type = 10086;
			String ext = item.ext;
			// Checks run in order and match substrings, so "docx" gives 1 and "xlsx" gives 2. Only
			// the image branch tests upper-case variants, so "DOC" falls through to the initial
			// value.
			if(ext.contains("doc")){
				type = 1;
			}else if(ext.contains("xls")){
				type = 2;
			}else if(ext.contains("pdf")){
				type = 3;
			}else if(ext.contains("txt")){
				type = 4;
			}else if(ext.contains("jpg") || ext.contains("png") || ext.contains("JPG") || ext.contains("PNG") || ext.contains("gif") || ext.contains("GIF")){
				type = 0;
				// Only images also get a large-media URL, which is the same full URL as the
				// preview.
				bean.setBIGMEDIAURL(mBaseUrl + item.fileUrl);
			}
			bean.setResourceType(type);
			bean.setMEDIATYPE(type);
			//点击文件
			if(item != null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("fileBean", bean);
				openActivity(NotificationFileShowActivity.class, bundle);
			}
		}
		
	};
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_message_unread_ll:
				
				break;
				
			default:
				break;
			}
		}
	};
	
	
	//文件名称适配器
	class MessageFileAdapter extends SetBaseAdapter<OAMessageDetailDataFile> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Rows are recycled: a new row is inflated and tagged with a ViewHolder only when
			// convertView is null, and recycled rows reuse the tagged holder.
			if (convertView == null) {
				convertView = View.inflate(MessageDetailActivity.this, R.layout.item_notice_file, null);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);

			} else {
				mViewHolder = (ViewHolder) convertView.getTag();

			}
			OAMessageDetailDataFile bean = (OAMessageDetailDataFile) getItem(position);
			// A null entry leaves a recycled row showing its previous values.
			if (bean != null) {
				mViewHolder.setvalues(position, bean);
			}
			return convertView;
		}

		class ViewHolder {
			int position;
			ImageView iv_icon;
			TextView tv_name;
			TextView tv_size;

			public ViewHolder(View view) {
				this.iv_icon = (ImageView) view.findViewById(R.id.item_notes_file_iv_icon);
				this.tv_name = (TextView) view.findViewById(R.id.item_notes_file_tv_name);
				this.tv_size = (TextView) view.findViewById(R.id.item_notes_file_tv_size);
			}
				
			public void setvalues(int position, OAMessageDetailDataFile info) {
				this.position = position;
				AsyncLoadImage.displayNetImage(this.iv_icon, info.name, R.drawable.bg_noimg);
				tv_name.setText(info.name);
				tv_size.setText(info.fizeSize);
			}
		}
	}

}
