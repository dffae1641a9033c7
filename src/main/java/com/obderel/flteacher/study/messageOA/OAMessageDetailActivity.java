/*
 * Shows one OA notice. onCreate requests the detail using the id extra, and onEventRunEnd routes
 * each reply by its request code: 0 goes to showData and 1 goes to the read-user list. showData
 * fills in the title, sender, time, source, HTML body, read count and attachment rows. mBaseUrl
 * comes from the detail reply and prefixes every attachment URL, both in the file list and when a
 * tapped file opens NotificationFileShowActivity with a NetworkFileBean.
 */
package com.obderel.flteacher.study.messageOA;

import android.os.Bundle;
import android.text.Html;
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
import com.obderel.flteacher.study.messageOA.adapter.ReadListAdapter;
import com.obderel.flteacher.study.messageOA.bean.OAMessageDetail;
import com.obderel.flteacher.study.messageOA.bean.OAMessageDetailData;
import com.obderel.flteacher.study.messageOA.bean.OAMessageDetailDataFile;
import com.obderel.flteacher.study.messageOA.bean.OAMessageReadUser;
import com.obderel.flteacher.study.messageOA.bean.OAMessageReadUserBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.HtmlHttpImageGetter;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.ListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OA公告详情, extra "id" 为公告的 notifyId. 点击已读人数展开已读人员列表
 */
public class OAMessageDetailActivity extends BaseActivity {

	private CircleImageView detail_message_civ;
	private TextView detail_message_title_tv;
	private TextView detail_message_name_tv;
	private TextView detail_message_time_tv;
	private TextView detail_message_from_tv;
	private TextView detail_message_content_tv;
	private View detail_message_unread_ll;
	private TextView detail_message_unread_num_tv;
	private ListViewEx messageoa_read_lv;
	private FileAdapter mFileAdapter;
	private ReadListAdapter mReadAdapter;
	/**
	 * The notice id from the intent, reused as notifyid for both the detail request and the
	 * read-user request.
	 */
	private String mId;
	/**
	 * Prefix for each attachment's fileUrl in icons, view links and download links. It stays ""
	 * until a detail reply carries baseUrl, and until then fileUrl is used as it stands.
	 */
	private String mBaseUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_message_activity);
		setDefinedTitle("公告详情");
		setBackListener();
		detail_message_civ = (CircleImageView) findViewById(R.id.detail_message_civ);
		detail_message_title_tv = (TextView) findViewById(R.id.detail_message_title_tv);
		detail_message_name_tv = (TextView) findViewById(R.id.detail_message_name_tv);
		detail_message_time_tv = (TextView) findViewById(R.id.detail_message_time_tv);
		detail_message_from_tv = (TextView) findViewById(R.id.detail_message_from_tv);
		detail_message_content_tv = (TextView) findViewById(R.id.detail_message_content_tv);
		detail_message_unread_ll = findViewById(R.id.detail_message_unread_ll);
		detail_message_unread_num_tv = (TextView) findViewById(R.id.detail_message_unread_num_tv);
		detail_message_unread_ll.setOnClickListener(mClickListener);
		messageoa_read_lv = (ListViewEx) findViewById(R.id.messageoa_read_lv);
		// Starts empty. After the first load it always holds at least the header row, and the
		// click handler relies on that.
		mReadAdapter = new ReadListAdapter(this);
		messageoa_read_lv.setAdapter(mReadAdapter);
		ListViewEx detail_lv = (ListViewEx) findViewById(R.id.detail_lv);
		mFileAdapter = new FileAdapter();
		detail_lv.setAdapter(mFileAdapter);
		detail_lv.setOnItemClickListener(mItemClickListener);

		// The request codes passed to pushEventGet here (0) and in the click handler (1) are the
		// values onEventRunEnd switches on.
		mId = getIntent().getStringExtra("id");
		Map<String, String> map = new HashMap<String, String>();
		map.put("notifyid", mId);
		pushEventGet(0, true, HttpURL.message_cancel_ao_message_detail, map);
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.detail_message_unread_ll) {
				// The first tap loads the read list, later taps fold and unfold it.
				if (mReadAdapter.getCount() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("notifyid", mId);
					pushEventGet(1, true, HttpURL.message_oa_read_user, map);
				} else if (messageoa_read_lv.getVisibility() == View.VISIBLE) {
					messageoa_read_lv.setVisibility(View.GONE);
				} else {
					messageoa_read_lv.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Code 0: 公告详情; Code 1: 已读人员
	 */
	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch (code) {
		case 0:
			// A parse that returns null, or a reply without data, leaves the screen untouched.
			// baseUrl is only copied when present, so a reply without it does not erase an earlier
			// prefix.
			OAMessageDetail detail = gson.fromJson(event, OAMessageDetail.class);
			if (detail != null && detail.data != null) {
				if (detail.baseUrl != null) {
					mBaseUrl = detail.baseUrl;
				}
				showData(detail.data);
			}
			break;
		case 1:
			OAMessageReadUserBean bean = gson.fromJson(event, OAMessageReadUserBean.class);
			List<OAMessageReadUser> users = new ArrayList<OAMessageReadUser>();
			// A "-1" row heads the list as its section title.
			OAMessageReadUser head = new OAMessageReadUser();
			head.userId = "-1";
			// Example: a reply with three users gives the header "已读人员(3)" followed by the three
			// rows. A null bean or null data gives a count of 0 and only the header row.
			int count = bean == null || bean.data == null ? 0 : bean.data.size();
			head.userName = "已读人员(" + count + ")";
			users.add(head);
			if (count > 0) {
				users.addAll(bean.data);
			}
			mReadAdapter.addData(users);
			// The list is shown as soon as it is filled, so the first tap both loads the list and
			// opens it.
			messageoa_read_lv.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Fills the whole detail view from one reply. Null text fields fall back to "今天", "无", "" or
	 * "0" as each line below shows.
	 */
	private void showData(OAMessageDetailData data) {
		detail_message_title_tv.setText(data.title);
		MediaUtils.displayImageHeadicon(this, detail_message_civ, data.username, data.username, data.username);
		detail_message_name_tv.setText(data.username);
		// An empty or null publishDate is shown as "今天" and never reaches TimeUtils.
		if (TextUtils.isEmpty(data.publishDate)) {
			detail_message_time_tv.setText("今天");
		} else {
			detail_message_time_tv.setText(TimeUtils.getOATimeToStr(data.publishDate));
		}
		// A null orgname leaves just the "来自 : " prefix.
		detail_message_from_tv.setText("来自 : " + (data.orgname == null ? "" : data.orgname));
		String content = data.content;
		if (TextUtils.isEmpty(content)) {
			detail_message_content_tv.setText("无");
		} else {
			// Only the part inside <body> is shown when the content is a whole page.
			String[] split = content.split("<body>");
			// Example: "<html><body><p>x</p></body></html>" splits into two parts, and cutting the
			// second part at "</body>" leaves "<p>x</p>". Content with no "<body>" splits into one
			// part and is kept whole.
			if (split.length >= 2) {
				content = split[1].split("</body>")[0];
			}
			// HtmlHttpImageGetter supplies the images for <img> tags into this TextView. No tag
			// handler is passed.
			detail_message_content_tv.setText(Html.fromHtml(content,
					new HtmlHttpImageGetter(detail_message_content_tv, null), null));
		}
		detail_message_unread_ll.setVisibility(View.VISIBLE);
		// Missing counts read as "0". For example, readCnt "5" with total null shows "已读 5/0".
		detail_message_unread_num_tv.setText("已读 " + (data.readCnt == null ? "0" : data.readCnt)
				+ "/" + (data.total == null ? "0" : data.total));
		// The attachment rows are replaced with this notice's files instead of being added to
		// earlier ones.
		mFileAdapter.replaceAll(data.files);
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows without an item are ignored.
			OAMessageDetailDataFile item = mFileAdapter.getItem(position);
			if (item == null) {
				return;
			}
			NetworkFileBean bean = new NetworkFileBean();
			bean.fileId = item.id;
			// The media URL and the view URL are the same string: mBaseUrl plus fileUrl.
			bean.setMEDIAURL(mBaseUrl + item.fileUrl);
			bean.setLOOKURL(mBaseUrl + item.fileUrl);
			bean.setMEDIANAME(item.name);
			// 1 doc, 2 xls, 3 pdf, 4 txt, 0 image, 10086 other
			int type = 10086;
			// The extension is lowercased and then matched as a substring, and the first match
			// wins. For example, "DOCX" becomes "docx", which contains "doc", so it gets type 1. A
			// null ext becomes "" and falls through to 10086.
			String ext = item.ext == null ? "" : item.ext.toLowerCase();
			if (ext.contains("doc")) {
				type = 1;
			} else if (ext.contains("xls")) {
				type = 2;
			} else if (ext.contains("pdf")) {
				type = 3;
			} else if (ext.contains("txt")) {
				type = 4;
			} else if (ext.contains("jpg") || ext.contains("png") || ext.contains("gif")) {
				type = 0;
				// Only image files get a big-media URL.
				bean.setBIGMEDIAURL(mBaseUrl + item.fileUrl);
			}
			// The same number is used for both the resource type and the media type.
			bean.setResourceType(type);
			bean.setMEDIATYPE(type);
			Bundle bundle = new Bundle();
			// The bean is passed as a Serializable under the key "fileBean".
			bundle.putSerializable("fileBean", bean);
			openActivity(NotificationFileShowActivity.class, bundle);
		}
	};

	//附件列表
	class FileAdapter extends SetBaseAdapter<OAMessageDetailDataFile> {
		/**
		 * Reuses convertView but looks up the views again on every call. The icon is loaded from
		 * mBaseUrl plus fileUrl, with R.drawable.bg_noimg passed along.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(OAMessageDetailActivity.this, R.layout.item_notice_file, null);
			}
			OAMessageDetailDataFile item = getItem(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.item_notes_file_iv_icon);
			AsyncLoadImage.displayNetImage(icon, mBaseUrl + item.fileUrl, R.drawable.bg_noimg);
			((TextView) convertView.findViewById(R.id.item_notes_file_tv_name)).setText(item.name);
			((TextView) convertView.findViewById(R.id.item_notes_file_tv_size)).setText(item.fizeSize);
			return convertView;
		}
	}
}
