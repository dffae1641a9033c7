/*
 * Loads one class circle dynamic by id and redraws its author, text, image grid, praise names and
 * comments whenever a details reply arrives. Every request goes out through pushEvent with a
 * request code, and onEventRunEnd dispatches each reply by that code. A details reply replaces
 * details and calls showDetails, while praise and comment replies call loadDetails so the screen
 * shows the server's new state. details stays null until the first details reply, so praise and
 * sendComment ignore taps before then.
 */
package com.obderel.flteacher.personal_center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.jgim.utils.WordFilter;
import com.obderel.flteacher.personal_center.bean.AboutUsCommandDetailsBean;
import com.obderel.flteacher.personal_center.response.AboutUsCommandDetailsResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Overview:班级圈动态详情（“与我相关”中点开）：显示一条动态及其赞和评论，可点赞、评论，自己的动态可删除</p>
 * <p>有改动时setResult(RESULT_OK)，打开者据此刷新列表</p>
 */
public class ClassCircleAboutUsDetailsActivity extends BaseActivity implements View.OnClickListener {
	private static final String DYNAMIC_ID_KEY = "classDynamicId";
	/**
	 * Request codes for pushEvent; onEventRunEnd and onExceptionEolor match replies by these
	 * codes, so each must stay distinct.
	 */
	private static final int NET_GET_DETAILS = 1;
	private static final int NET_PRAISE = 2;
	private static final int NET_COMMENT = 3;
	private static final int NET_DELETE = 4;
	private static final int IMAGE_COLUMNS = 3;
	private String classDynamicId;
	private AboutUsCommandDetailsBean details;
	private ImageView photoUrl;
	private TextView nameTextView, timeTextView, content, zahnText, zahnButton, deleteButton, tvSend;
	private LinearLayout imagesLayout, zahnLayout, commentLayout;
	private EditText etContent;

	/**
	 * @param classDynamicId 动态id
	 */
	public static void launch(Activity activity, String classDynamicId, int requestCode) {
		Intent intent = new Intent(activity, ClassCircleAboutUsDetailsActivity.class);
		intent.putExtra(DYNAMIC_ID_KEY, classDynamicId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core1_activity_class_circle_about_us_details);
		intiTilet("详情", "", 0, this);
		// A launch without the extra gives null here, and that null is what loadDetails sends.
		classDynamicId = getIntent().getStringExtra(DYNAMIC_ID_KEY);
		photoUrl = (ImageView) findViewById(R.id.photoUrl);
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		content = (TextView) findViewById(R.id.content);
		imagesLayout = (LinearLayout) findViewById(R.id.gridView);
		zahnLayout = (LinearLayout) findViewById(R.id.zahnLayout);
		zahnText = (TextView) findViewById(R.id.zahnText);
		zahnButton = (TextView) findViewById(R.id.zahnButton);
		deleteButton = (TextView) findViewById(R.id.delete_button);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		etContent = (EditText) findViewById(R.id.et_content);
		tvSend = (TextView) findViewById(R.id.tv_send_message);
		zahnButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		loadDetails();
	}

	private void loadDetails() {
		// Asks for the dynamic by id together with the user id from beanBase; the reply arrives in
		// onEventRunEnd under NET_GET_DETAILS.
		Map<String, String> map = new HashMap<String, String>();
		map.put("ClassDynamicID", classDynamicId);
		map.put("UserID", beanBase.getFK_USERID());
		pushEvent(NET_GET_DETAILS, HttpURL.HTTP_GetDynamicByID, map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.zahnButton:
			praise();
			break;
		case R.id.tv_send_message:
			sendComment();
			break;
		case R.id.delete_button:
			// Delete does not wait for details; showDetails hides this button unless the user id
			// equals the author's.
			Map<String, String> map = new HashMap<String, String>();
			map.put("ClassDynamicID", classDynamicId);
			map.put("UserID", beanBase.getFK_USERID());
			pushEvent(NET_DELETE, HttpURL.HTTP_DeleteClassDynamic, map);
			break;
		default:
			break;
		}
	}

	private void praise() {
		if (details == null) {
			return;
		}
		// Checked against the praise list from the last details reply, which changes only when a
		// later details reply arrives.
		if (isPraisedByMe()) {
			SysUtil.showShortToast(this, "您已经赞过了");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("ClassDynamicID", classDynamicId);
		map.put("UserID", beanBase.getFK_USERID());
		pushEvent(NET_PRAISE, HttpURL.HTTP_PraiseClassDynamic, map);
	}

	private void sendComment() {
		// Trimmed first, so a comment made only of spaces counts as empty and is not sent.
		String text = etContent.getText().toString().trim();
		if (details == null || ValidateUtil.isEmpty(text)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("ClassDynamicID", classDynamicId);
		map.put("UserID", beanBase.getFK_USERID());
		// The server receives the text after sensitive words are replaced, not the text as typed.
		map.put("Content", WordFilter.getInstance().replaceSensitiveWord(text));
		// Blocks a second send while this one runs; the NET_COMMENT branches of onEventRunEnd and
		// onExceptionEolor turn the button back on.
		tvSend.setEnabled(false);
		pushEvent(NET_COMMENT, HttpURL.HTTP_CommentClassDynamic, map);
	}

	@Override
	public void onEventRunEnd(int Code, String val) {
		super.onEventRunEnd(Code, val);
		switch (Code) {
		case NET_GET_DETAILS:
			AboutUsCommandDetailsResponse res = ParseUtils.parse(val, AboutUsCommandDetailsResponse.class);
			// If parsing gives null or no response, the old details stay on screen and only a
			// toast shows.
			if (res != null && res.getResponse() != null) {
				details = res.getResponse();
				showDetails();
			} else {
				SysUtil.showShortToast(this, R.string.get_net_datas_fail);
			}
			break;
		case NET_PRAISE:
			// Set before reloading, so the opener refreshes even if the user leaves before the
			// reload comes back.
			setResult(RESULT_OK);
			loadDetails();
			break;
		case NET_COMMENT:
			tvSend.setEnabled(true);
			// Cleared only on success; a failed send keeps the typed text for another try.
			etContent.setText("");
			setResult(RESULT_OK);
			loadDetails();
			break;
		case NET_DELETE:
			SysUtil.showShortToast(this, R.string.delete_dynamic_success);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onExceptionEolor(int Code, String val) {
		super.onExceptionEolor(Code, val);
		// Only the comment request disabled a control, so it is the only one to undo here.
		if (Code == NET_COMMENT) {
			tvSend.setEnabled(true);
		}
	}

	private boolean isPraisedByMe() {
		// Needs details to be set: praise checks it, and showDetails runs only after it is
		// assigned. A null praise list counts as not praised.
		if (details.getPRAISE() != null) {
			for (AboutUsCommandDetailsBean.Praise praise : details.getPRAISE()) {
				if (beanBase.getFK_USERID().equals(praise.getFK_USERID())) {
					return true;
				}
			}
		}
		return false;
	}

	private void showDetails() {
		// Runs after every details reply, so each part overwrites or clears what the previous call
		// drew.
		MediaUtils.displayImageHeadicon(this, photoUrl, details.getFK_USERID(), details.getUSERNAME(), details.getPHOTOURL());
		nameTextView.setText(details.getUSERNAME());
		timeTextView.setText(TimeUtils.setDataItme(details.getPUBLISHTIME()));
		// Each <br> becomes a newline, so "a<br>b" shows on two lines; null content shows as
		// empty.
		content.setText(details.getCONTENT() == null ? "" : details.getCONTENT().replace("<br>", "\n"));
		deleteButton.setVisibility(beanBase.getFK_USERID().equals(details.getFK_USERID()) ? View.VISIBLE : View.GONE);
		showImages();
		// 赞
		List<String> names = new ArrayList<String>();
		if (details.getPRAISE() != null) {
			for (AboutUsCommandDetailsBean.Praise praise : details.getPRAISE()) {
				names.add(praise.getUSERNAME());
			}
		}
		zahnLayout.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
		// Joined with a full-width comma, so two praisers give "A，B"; the row above is hidden when
		// no one has praised.
		zahnText.setText(TextUtils.join("，", names));
		zahnButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
				isPraisedByMe() ? R.drawable.ico_praise_on : R.drawable.ico_praise), null, null, null);
		// 评论
		commentLayout.removeAllViews();
		// The old rows were removed just above, so a reload does not list comments twice.
		if (details.getCOMMENT() != null) {
			for (AboutUsCommandDetailsBean.Comment comment : details.getCOMMENT()) {
				View item = LayoutInflater.from(this).inflate(R.layout.item_class_info, commentLayout, false);
				((TextView) item.findViewById(R.id.user_name_tv)).setText(comment.getUSERNAME() + ": ");
				((TextView) item.findViewById(R.id.hasComment_Text_tv)).setText(
						comment.getCONTENT() == null ? "" : comment.getCONTENT().replace("<br>", "\n"));
				commentLayout.addView(item);
			}
		}
		commentLayout.setVisibility(commentLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 图片每行3张，点击看大图
	 */
	private void showImages() {
		imagesLayout.removeAllViews();
		final List<String> urls = new ArrayList<String>();
		if (details.getMEDIA() != null) {
			for (AboutUsCommandDetailsBean.Media media : details.getMEDIA()) {
				// Only media whose MEDIATYPE equals the IMAGE value go into the grid, each using
				// its big URL.
				if (media.getMEDIATYPE() == MediaUtils.MediaType.IMAGE.getValue()) {
					urls.add(media.getBIGMEDIAURL());
				}
			}
		}
		// The usable width is split in three with integer division; if dp2px(this, 40) gives 120
		// on a 1080px screen, each image is (1080 - 120) / 3 = 320px square.
		int size = (getResources().getDisplayMetrics().widthPixels - SysUtil.dp2px(this, 40)) / IMAGE_COLUMNS;
		LinearLayout row = null;
		for (int i = 0; i < urls.size(); i++) {
			// A new row starts at indices 0, 3, 6 and so on, so seven images give rows of 3, 3 and
			// 1, and row is always set before the first addView.
			if (i % IMAGE_COLUMNS == 0) {
				row = new LinearLayout(this);
				imagesLayout.addView(row);
			}
			View item = LayoutInflater.from(this).inflate(R.layout.item_class_circle_image, row, false);
			ImageView imageView = (ImageView) item.findViewById(R.id.item_class_circle_iv);
			imageView.getLayoutParams().width = size;
			imageView.getLayoutParams().height = size;
			TeacherApplication.setBitmapEx(imageView, urls.get(i), R.drawable.bg_noimg);
			// A final copy, so each click listener keeps its own index for toLookBigPicture.
			final int position = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toLookBigPicture(urls, position, true);
				}
			});
			row.addView(item);
		}
		imagesLayout.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
