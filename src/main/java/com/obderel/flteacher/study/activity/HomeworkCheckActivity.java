/*
 * Shows one submitted homework (the assignment, the student's answer and any earlier review) and
 * lets the teacher write a review with up to six photos and one voice recording. onCreate reads
 * the submission extra, builds the views in inti, and loadData requests the content with request
 * code 0. onEventRunEnd hands the code 0 reply to setViewDate and, when the answer's
 * TEACHER_ISREAD is "0", reports it read with code 3; a code 1 reply (the submitted review) shows
 * a points dialog that closes the screen when dismissed. The list image holds the teacher's
 * attachments in the same order as the adapter items that come before its trailing empty add tile,
 * and imageNumUT counts the photos among them. The three voice bars play one at a time, stop on
 * pause and are released on destroy.
 */
package com.obderel.flteacher.study.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.LookBigPictureActivity;
import com.obderel.flteacher.activity.bean.MediaBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.contacts.bean.OtherBean;
import com.obderel.flteacher.contacts.bean.ReviewedPhotoResponse;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.study.adapter.StundyImageAdapter;
import com.obderel.flteacher.study.bean.HomeWorkStatusBean;
import com.obderel.flteacher.study.bean.HomeworkCheckBean;
import com.obderel.flteacher.study.bean.HomeworkCheckResponse;
import com.obderel.flteacher.study.bean.HomeworkaAnswer;
import com.obderel.flteacher.study.bean.HomeworkaReview;
import com.obderel.flteacher.utils.Base64String;
import com.obderel.flteacher.utils.ImageUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.HomeworkCheckImageAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.Listener.PlayerListener;
import com.obderel.flteacher.view.PlayerSeekBar;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;
import com.obderel.flteacher.view.dialog.MultimediaDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>ClassNmae:HomeworkCheckActivity</p>
 * <p>Description:作业检查/批改</p>
 */
@SuppressLint("InflateParams")
public class HomeworkCheckActivity extends BaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener, StundyImageAdapter.StundyImageOnClik, PlayerListener {
	/*小布局*/
	private ScrollView un_scrollView;
	private RelativeLayout answer_context_rl;//作业回答的信息(小布局)
	private RelativeLayout review_rl;//作业批改信息(小布局)
	/*需要老师编辑批改的布局*/
	private RelativeLayout image_ll;// 添加图片或语音的按钮(需要老师编辑批改的布局)
	private Button btn_function;//功能按钮
	/*作业布局*/
	private CircleImageView icon_iv;//老师头像
	private TextView subject_name_tv;//作业名称
	private TextView publish_complete_time_tv;//作业发布、完成时间
	private TextView content_text_tv;//作业内容
	private GridViewEx homework_image_iv;//作业图片列表
	private PlayerSeekBar homework_voice_rl;//作业语音布局
	private HomeworkCheckImageAdapter imageAdapter;//作业图片
	/*作业回答布局*/
	private TextView answer_publish_complete_time_tv;//作业完成时间
	private CircleImageView answer_icon_iv;//作业回答用户头像
	private TextView answer_subject_name_tv;//作业回答的用户名
	private TextView answer_content_text_tv;//作业回答的内容
	private GridViewEx answer_homework_image_iv;//作业回答的图片
	private PlayerSeekBar answer_homework_voice_rl;//作业回答的语音布局
	private HomeworkCheckImageAdapter answerImageAdapter;//作业图片
	/*作业批改布局*/
	private TextView review_time_tv;//作业批改时间
	private TextView review_content_tv;//作业批改的内容
	private GridViewEx review_image_iv;//作业批改的图片
	private PlayerSeekBar review_voice_rl;//作业批改语音布局
	private HomeworkCheckImageAdapter reviewImageAdapter;//作业批改图片
	/*老师评语布局*/
	private EditText content_et;//作业批改的内容
	private GridViewEx unfinshed_image_gvex;// 未完成成的作业的图片展示列表
	private LinearLayout add_photo_voide_tv;// 添加图片按钮

	/**
	 * Holds the teacher's own attachments; inti seeds it with one empty MediaBean that acts as the
	 * add tile, and real items are inserted at index image.size() so they always stay ahead of
	 * that tile.
	 */
	private StundyImageAdapter adapter;
	private SQLManagement db;//数据库
	private TeacherBean userInfor;//用户信息
	/**
	 * 	最多可添加的图片数量
	 */
	private final int imageNum = 6;
	/**
	 * 已添加的本地图片数量
	 */
	private int imageNumUT = 0;
	/**
	 * 照片或语音本地地址
	 */
	private List<MediaBean> image = new ArrayList<MediaBean>();
	/**
	 * 作业网络的图片地址
	 */
	private List<String> imageURL = new ArrayList<String>();
	/**
	 * 作业回答网络的图片地址
	 */
	private List<String> answerImageURL = new ArrayList<String>();
	/**
	 * 作业批改网络的图片地址
	 */
	private List<String> reviewImageURL = new ArrayList<String>();
	/**
	 * 批改作业使用的
	 */
	private HomeworkaAnswer answerInfor;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the static publish flag on CompleteActivity each time this screen is created.
		CompleteActivity.publish = false;
		setContentView(R.layout.activity_homework_check);
		userInfor = getUsetIfor();
		db=new SQLManagement(this);
		// Extra written by launch under the same key; loadData reads it without a null check, so
		// the activity must be started with this extra present.
		HomeWorkStatusBean.IsSubmit homeWorkId = (HomeWorkStatusBean.IsSubmit) getIntent().getSerializableExtra("homeWorkId");
		// Views and adapters must exist before the content reply reaches setViewDate, so inti runs
		// before the request is sent.
		inti();
		loadData(homeWorkId);
	}

	/**
	 * 加载数据
	 */
	private void loadData(HomeWorkStatusBean.IsSubmit homeWorkId) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the submitting student's user id from the submission, not the teacher's; request
		// code 0 routes the reply to case 0 of onEventRunEnd.
		map.put("UserID", "" + String.valueOf(homeWorkId.getFK_USERID()));
		map.put("HomeworkID", String.valueOf(homeWorkId.getHOMEWORKID()));
		pushEvent(0, HttpURL.HTTP_GetContentByHomeworkID, map);
	}

	private void inti() {
		intiTilet("作业", getResources().getString(R.string.publish), 0, this);
		btn_function = (Button) findViewById(R.id.btn_function);
		// The button stays visible only while no review exists; setViewDate hides it once a review
		// is shown.
		btn_function.setText("提交");
		un_scrollView = (ScrollView) findViewById(R.id.un_scrollView);
		icon_iv = (CircleImageView) findViewById(R.id.icon_iv);
		subject_name_tv = (TextView) findViewById(R.id.subject_name_tv);
		publish_complete_time_tv = (TextView) findViewById(R.id.publish_complete_time_tv);
		content_text_tv = (TextView) findViewById(R.id.content_text_tv);
		homework_image_iv = (GridViewEx) findViewById(R.id.homework_image_iv);
		homework_voice_rl = (PlayerSeekBar) findViewById(R.id.homework_voice_rl);
		imageAdapter = new HomeworkCheckImageAdapter(this);//作业图片
		homework_image_iv.setAdapter(imageAdapter);
		answer_context_rl = (RelativeLayout) findViewById(R.id.answer_context_rl);
		answer_publish_complete_time_tv = (TextView) findViewById(R.id.answer_publish_complete_time_tv);
		answer_icon_iv = (CircleImageView) findViewById(R.id.answer_icon_iv);
		answer_subject_name_tv = (TextView) findViewById(R.id.answer_subject_name_tv);
		answer_content_text_tv = (TextView) findViewById(R.id.answer_content_text_tv);
		answer_homework_image_iv = (GridViewEx) findViewById(R.id.answer_homework_image_iv);
		answer_homework_voice_rl = (PlayerSeekBar) findViewById(R.id.answer_homework_voice_rl);
		answerImageAdapter = new HomeworkCheckImageAdapter(this);//作业回答图片
		answer_homework_image_iv.setAdapter(answerImageAdapter);
		image_ll = (RelativeLayout) findViewById(R.id.image_ll);
		content_et = (EditText) findViewById(R.id.content_et);
		unfinshed_image_gvex = (GridViewEx) findViewById(R.id.unfinshed_image_gvex);
		add_photo_voide_tv = (LinearLayout) findViewById(R.id.add_photo_voide_tv);
		adapter = new StundyImageAdapter(this);
		unfinshed_image_gvex.setAdapter(adapter);
		adapter.setStundyImageOnClik(this);//图片点击事件
		// Empty MediaBean with no URL; onItemClick treats a tap on it as a request to add a photo
		// or voice.
		adapter.addItem(new MediaBean());
		review_rl = (RelativeLayout) findViewById(R.id.review_rl);
		review_time_tv = (TextView) findViewById(R.id.review_time_tv);
		review_content_tv = (TextView) findViewById(R.id.review_content_tv);
		review_image_iv = (GridViewEx) findViewById(R.id.review_image_iv);
		review_voice_rl = (PlayerSeekBar) findViewById(R.id.review_voice_rl);
		reviewImageAdapter = new HomeworkCheckImageAdapter(this);//作业批改图片
		review_image_iv.setAdapter(reviewImageAdapter);
		add_photo_voide_tv.setOnClickListener(this);
		unfinshed_image_gvex.setOnItemClickListener(this);
		answer_homework_image_iv.setOnItemClickListener(this);
		homework_image_iv.setOnItemClickListener(this);
		homework_voice_rl.setOnClickListener(this);
		review_image_iv.setOnItemClickListener(this);


		// Each bar reports play state changes to onStateChangeListener, which keeps only one of
		// them playing.
		homework_voice_rl.setOnPlayerListener(this);
		answer_homework_voice_rl.setOnPlayerListener(this);
		review_voice_rl.setOnPlayerListener(this);

	}


	@Override
	public void onStateChangeListener(boolean isPlayed, View view) {
		// Only a start event acts; stopping a bar needs no reaction from the others.
		if (isPlayed) {
			closeOtherPlayer(view.getId());//点开哪个语音，暂停其它的
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (homework_voice_rl != null) {
			homework_voice_rl.release();
		}
		if (answer_homework_voice_rl != null) {
			answer_homework_voice_rl.release();
		}
		if (review_voice_rl != null) {
			review_voice_rl.release();
		}
	}

	/**
	 *
	 * @param context
	 * @param homeWorkId 作业的id
     */
	public static void launch(Context context, HomeWorkStatusBean.IsSubmit homeWorkId) {
		Intent intent = new Intent(context, HomeworkCheckActivity.class);
		intent.putExtra("homeWorkId", homeWorkId);
		context.startActivity(intent);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Each grid holds a different item type: the three network grids hold URL strings, and the
		// teacher's grid holds MediaBean objects.
		Object itme = parent.getItemAtPosition(position);
		if (itme != null) {

			switch (parent.getId()) {
				case R.id.homework_image_iv:
					String images = (String) itme;
					if (!TextUtils.isEmpty(images)) {
						int index = 0;
						// Opens the viewer at the tapped image's place in the full list, falling
						// back to 0 when it is not found; for imageURL [a, b, c], tapping b opens
						// at position 1.
						if (imageURL.indexOf(images) != -1) {
							index = imageURL.indexOf(images);
						}
						Intent intent = new Intent(HomeworkCheckActivity.this,
								LookBigPictureActivity.class);
						// The list is passed whole so the viewer can page through every assignment
						// image.
						intent.putExtra("photoListKey", (Serializable) imageURL);
						intent.putExtra("position", index);
						intent.putExtra("isNetPicture", true);
						startActivity(intent);
					}
					break;
				case R.id.answer_homework_image_iv:// 点击展示大图
					String answerImage = (String) itme;
					if (!TextUtils.isEmpty(answerImage)) {
						int answerindex = 0;
						if (answerImageURL.indexOf(answerImage) != -1) {
							answerindex = answerImageURL.indexOf(answerImage);
						}
						Intent answerIntent = new Intent(
								HomeworkCheckActivity.this,
								LookBigPictureActivity.class);
						answerIntent.putExtra("photoListKey", (Serializable) answerImageURL);
						answerIntent.putExtra("position", answerindex);
						answerIntent.putExtra("isNetPicture", true);
						startActivity(answerIntent);
					}
					break;
				case R.id.unfinshed_image_gvex:// 未完成成的作业的图片展示列表
					MediaBean urls = (MediaBean) itme;
					int indexE = 0;
					// A type 0 item with a URL is a photo, a type 1 item with a URL is a voice
					// recording, and the add tile has no URL.
					if (!TextUtils.isEmpty(urls.getMEDIAURL())
							&& urls.getMEDIATYPE() == 0) {// 说明点击的是图片
						// The viewer gets only the photo paths, so the position is recounted
						// without voice items; with image [p1, voice, p2], tapping p2 gives
						// urlimage [p1, p2] and position 1.
						List<String> urlimage = new ArrayList<String>();
						for (MediaBean beans : image) {
							if (beans.getMEDIATYPE() == 0) {
								urlimage.add(beans.getMEDIAURL());
							}
						}
						if (urlimage.indexOf(urls.getMEDIAURL()) != -1) {
							indexE = urlimage.indexOf(urls.getMEDIAURL());
						}
						Intent intent = new Intent(HomeworkCheckActivity.this,
								LookBigPictureActivity.class);
						intent.putExtra("photoListKey", (Serializable) urlimage);
						intent.putExtra("position", indexE);
						intent.putExtra("isNetPicture", true);
						startActivity(intent);
					} else if (!TextUtils.isEmpty(urls.getMEDIAURL())
							&& urls.getMEDIATYPE() == 1) {// 说明点击的是语音
						// Opens the recording dialog on the saved path so the teacher can play it
						// back.
						setMultimediaDialog(urls.getMEDIAURL());
					} else {// 添加图片或语音的弹窗
						ActionSheetDialog();
					}
					break;
				case R.id.review_image_iv:									//点击放大图片
					String path = (String) itme;
					// Same position lookup as the other network grids, over the review's images.
					int reviewIndex = 0;
					if (reviewImageURL.indexOf(path) != -1)
						reviewIndex = reviewImageURL.indexOf(path);
					Intent reviewIntent = new Intent(HomeworkCheckActivity.this, LookBigPictureActivity.class);
					reviewIntent.putExtra("photoListKey", (Serializable) reviewImageURL);
					reviewIntent.putExtra("position", reviewIndex);
					reviewIntent.putExtra("isNetPicture", true);
					startActivity(reviewIntent);
					break;
				default:
					break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_tv:
				finish();
				break;
			case R.id.add_photo_voide_tv:
				ActionSheetDialog();
				break;
			case R.id.btn_function:
				// The reply to code 1 is handled in case 1 of onEventRunEnd; getDateInfor runs on
				// a new thread because it Base64-encodes every attached photo and recording.
				if (unDate()) {
					showProgress();
					new Thread() {
						public void run() {
							pushEvent(1, HttpURL.HTTP_SubmitHomeworkReview, getDateInfor());
						}
					}.start();
				}
				break;
			default:
				break;

		}
	}

	/**
	 * 是否输入评语以及选择图片或语音
	 *
	 * @return
	 */
	private boolean unDate() {
		// The check passes when the note text is non-empty or at least one photo or voice is
		// attached; an empty note with no attachments shows a toast and blocks submission.
		boolean uundate = true;
		String conent = content_et.getText().toString();
		if (TextUtils.isEmpty(conent)) {
			boolean isHaveFile = false;
			if (!ValidateUtil.isEmpty(image)) {
				for (MediaBean mediaBean : image) {
					if (mediaBean.getMEDIATYPE() == 0 || mediaBean.getMEDIATYPE() == 1) {
						isHaveFile = true;
						break;
					}
				}
			}
			if (!isHaveFile) {
				uundate = false;
				SysUtil.showShortToast(this, "请输入批改内容");
			}
		}

		return uundate;

	}

	/**
	 * 显示作业内容
	 *
     */
	private void setViewDate(HomeworkCheckBean dates) {
		// The subject's colour comes from the local database and is used to draw a round icon from
		// the subject name; the icon is left unchanged when no bitmap is returned.
		int color=db.setColors(String.valueOf(dates.getSUBJECTID()));
		Bitmap map= TeacherApplication.getBitmap(getApplicationContext(),dates.getSUBJECTNAME(),color);
		if (map!=null){
			icon_iv.setImageBitmap(map);
		}
		subject_name_tv.setText(dates.getSUBJECTNAME());
		// Produces text of the form "<publish time>发布 <deadline> 前完成".
		String itme = TimeUtil.getSimpleDateFormat("" + dates.getPUBLISHTIME())
				+ "发布 "
				+ TimeUtil.getSimpleDateFormat("" + dates
				.getLATEFINISHTIME()) + " 前完成";
		publish_complete_time_tv.setText(itme);
		content_text_tv.setText(dates.getHOMEWORKCONTENT());
		String voideURL = "";
		// Photos are appended to imageURL in order, while only the last voice entry is kept,
		// because the bar plays a single path.
		for (MediaBean mediaBean : dates.getMEDIA()) {
			if (mediaBean.getMEDIATYPE() == 0) {
				imageURL.add(mediaBean.getMEDIAURL());
			} else if (mediaBean.getMEDIATYPE() == 1) {
				voideURL = mediaBean.getMEDIAURL();
			}
		}
		imageAdapter.replaceAll(imageURL);
		if (!TextUtils.isEmpty(voideURL)) {// 语音的网络地址不为空的话
			homework_voice_rl.setVisibility(View.VISIBLE);
			homework_voice_rl.setPath(voideURL);
		}
		// The answer block is filled only when the student has answered; answerInfor is stored
		// here for later use by getDateInfor.
		if (dates.getAnswer() != null) {
			if (answer_context_rl.getVisibility() == View.GONE) {
				answer_context_rl.setVisibility(View.VISIBLE);
			}
			String answerVoideURL = "";
			answerInfor = dates.getAnswer();
			answer_publish_complete_time_tv
					.setText(TimeUtil.getSimpleDateFormat(""+answerInfor.getANSWERCOMPLETEDTIME()));
			answer_content_text_tv.setText(answerInfor
					.getANSWERCONTENT());
			for (MediaBean beans : answerInfor.getMEDIA()) {
				if (beans.getMEDIATYPE() == 0) {
					answerImageURL.add(beans.getMEDIAURL());
				} else if (beans.getMEDIATYPE() == 1) {
					answerVoideURL = beans.getMEDIAURL();
				}
			}
			answerImageAdapter.replaceAll(answerImageURL);
			if (!TextUtils.isEmpty(answerVoideURL)) {
				answer_homework_voice_rl.setVisibility(View.VISIBLE);
				answer_homework_voice_rl.setPath(answerVoideURL);
			}
			answer_subject_name_tv.setText("" + answerInfor.getUSERNAME());
		}

		// Only the first review is shown. An existing review hides the submit button and the
		// editing area and shows the review; with no review the editing area and button are shown
		// instead.
		if (dates.getReview() != null && dates.getReview().size() > 0) {
			HomeworkaReview review = dates.getReview().get(0);
			if (btn_function.getVisibility() == View.VISIBLE) {
				btn_function.setVisibility(View.GONE);
			}
			if (review_rl.getVisibility() == View.GONE) {
				review_rl.setVisibility(View.VISIBLE);
			}
			if (image_ll.getVisibility() == View.VISIBLE) {
				image_ll.setVisibility(View.GONE);
			}
			String reviewVoideURL = "";
			review_time_tv.setText(TimeUtil.getSimpleDateFormat(""+review.getREVIEWTIME()));
			review_content_tv.setText(""+review.getNOTE());
			for (MediaBean beans : review.getMEDIA()) {
				if (beans.getMEDIATYPE() == 0) {
					reviewImageURL.add(beans.getMEDIAURL());
				} else if (beans.getMEDIATYPE() == 1) {
					reviewVoideURL = beans.getMEDIAURL();
				}
			}
			// The review image grid is shown only when the review has at least one image.
			if (reviewImageURL.size() > 0) {
				if (review_image_iv.getVisibility() == View.GONE) {
					review_image_iv.setVisibility(View.VISIBLE);
				}
			} else {
				if (review_image_iv.getVisibility() == View.VISIBLE) {
					review_image_iv.setVisibility(View.GONE);
				}
			}
			reviewImageAdapter.replaceAll(reviewImageURL);
			if (!TextUtils.isEmpty(reviewVoideURL)) {
				review_voice_rl.setVisibility(View.VISIBLE);
				review_voice_rl.setPath(reviewVoideURL);
			}
		} else {
			if (review_rl.getVisibility() == View.VISIBLE) {
				review_rl.setVisibility(View.GONE);
			}
			if (btn_function.getVisibility() == View.GONE) {
				btn_function.setVisibility(View.VISIBLE);
			}
			if (image_ll.getVisibility() == View.GONE) {
				image_ll.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 老师批改时的接口调用中，传的参数
	 *
	 * @return
	 */
	private Map<String, String> getDateInfor() {
		// Each attachment becomes a map of FileData (Base64 content) and FileType; the list is
		// sent as JSON under "Media", photos being read through ImageUtils.getimage first.
		Map<String, String> map = new HashMap<String, String>();
		List<Map<String, String>> maplist = new ArrayList<Map<String, String>>();
		for (MediaBean path : image) {
			if (path.getMEDIATYPE() == 0) {
				Map<String, String> mapBase64image = new HashMap<String, String>();
				mapBase64image.put("FileData",
						Base64String.getBase64Bitmap(ImageUtils
								.getimage(path.getMEDIAURL())));
				mapBase64image.put("FileType", "image/png");
				maplist.add(mapBase64image);
			} else if (path.getMEDIATYPE() == 1) {
				Map<String, String> mapBase64video = new HashMap<String, String>();
				mapBase64video.put("FileData",
						Base64String.getBase64Video(path.getMEDIAURL()));
				// Voice recordings are labelled "video/mp4" in the request.
				mapBase64video.put("FileType", "video/mp4");
				maplist.add(mapBase64video);
			}
		}
		// Without an answer the returned map is empty, so the request goes out with no fields.
		if (null != answerInfor){
			map.put("HomeworkAnswerID", String.valueOf(answerInfor.getHOMEWORKANSWERID()));
			map.put("UserID", String.valueOf(userInfor.getFK_USERID()));
			map.put("Note", "" + content_et.getText().toString());
			map.put("Media", gson.toJson(maplist));
		}
		return map;
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch (code) {
			case 0:
				// Case 0 is the content reply from loadData; the response body is shown only when
				// it is present.
				HomeworkCheckResponse response = gson.fromJson(event, HomeworkCheckResponse.class);
				if (response != null) {
					if (!ValidateUtil.isEmpty(response.getResponse())) {
						setViewDate(response.getResponse());
						//当老师查看未读的作业时，调用此接口已结改变作业的总状态
						if (null != response.getResponse().getAnswer() && !TextUtils
								 	.isEmpty(response.getResponse().getAnswer().getTEACHER_ISREAD())
								 && response.getResponse().getAnswer().getTEACHER_ISREAD().equals("0")) {
							// Reports the answer as read with AppCode 0; the reply arrives as code
							// 3, which onEventRunEnd does not handle.
							uploadLookedMessage(0, response.getResponse().getAnswer().getHOMEWORKANSWERID());
						 }
					}
				}
				break;
			case 1:// 批改作业
				// Case 1 is the review submission; the dialog shows the points earned and ISFULL,
				// and closing it finishes the screen. A reply without Other shows nothing and the
				// screen stays open.
				ReviewedPhotoResponse beans = gson.fromJson(event, ReviewedPhotoResponse.class);
				if (beans != null && beans.getOther() != null) {
					OtherBean bean = beans.getOther();
					new GetIntegralTipDialog(this, bean.getADDINTEGRATION(), bean.getISFULL(), "作业批改成功", new GetIntegralTipDialog.OnIntegralDialogDismissListener() {
						@Override
						public void onIntegtalDilogDismiss() {
							finish();
						}
					}).show();

				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		// Errors for the content request (0) and the review submission (1) go to the base handler;
		// errors for any other code, such as the read report (3), are dropped without a message.
		switch (code) {
			case 0:
				super.onExceptionEolor(code, event);
				break;
			case 1:
				super.onExceptionEolor(code, event);
				break;

			default:
				break;
		}
	}

	/**
	 * Sends the teacher's id with UserType "1" together with the given AppCode and record id.
	 */
	private void uploadLookedMessage(int appCode, int id) {
		if (null != userInfor) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", "" + userInfor.getFK_USERID());
			map.put("UserType", "1");
			map.put("AppCode", "" + appCode);
			map.put("ID", "" + id);
			pushEvent(3, false, HttpURL.HTTP_IsReadReport, map);
		}
	}

	/**
	 * 照相机回调的图片
	 */
	@Override
	protected void onPicturePath(String filePath) {
		super.onPicturePath(filePath);
		if (!TextUtils.isEmpty(filePath)) {
			// The count is raised before the limit check: with six photos already added the
			// seventh makes it 7, which exceeds imageNum, so it is rolled back and a toast is
			// shown.
			imageNumUT++;// 这里用做计数，本地的图片在1~6之间
			if (add_photo_voide_tv.getVisibility() == View.VISIBLE) {
				add_photo_voide_tv.setVisibility(View.GONE);
			}
			if (unfinshed_image_gvex.getVisibility() == View.GONE) {
				unfinshed_image_gvex.setVisibility(View.VISIBLE);
			}
			if (imageNumUT <= imageNum) {
				MediaBean ban = new MediaBean();// 创建Image的bean用做本地添加使用
				ban.setMEDIATYPE(0);// 添加的是图片.添加视频的时候，就需要在相应的位置改变这个值
				ban.setMEDIAURL(filePath);
				// Inserted at image.size() so the photo lands just before the add tile and the
				// adapter order matches image.
				adapter.addItem(image.size(), ban);
				image.add(ban);
			} else {
				imageNumUT--;// 未添加，计数还原
				SysUtil.showShortToast(this, "最多上传6张图片....");
			}

		}
	}

	@Override
	protected void onPicturePath(List<String> filePath) {
		super.onPicturePath(filePath);
		if (!ValidateUtil.isEmpty(filePath)) {
			if (add_photo_voide_tv.getVisibility() == View.VISIBLE) {
				add_photo_voide_tv.setVisibility(View.GONE);
			}
			if (unfinshed_image_gvex.getVisibility() == View.GONE) {
				unfinshed_image_gvex.setVisibility(View.VISIBLE);
			}
			// A multi-select batch is all or nothing: with four photos attached, picking three
			// gives 7, so none are added and the count is restored; "< 7" is the same limit as
			// imageNum.
			imageNumUT += filePath.size();// 这里用做计数，本地的图片在1~6之间
			if (imageNumUT < 7) {
				MediaBean ban = null;
				for (String url : filePath) {
					ban = new MediaBean();// 创建Image的bean用做本地添加使用
					ban.setMEDIATYPE(0);// 添加的是图片.添加视频的时候，就需要在相应的位置改变这个值
					ban.setMEDIAURL(url);
					adapter.addItem(image.size(), ban);
					image.add(ban);
				}
			} else {
				imageNumUT -= filePath.size();// 未添加，计数还原
				SysUtil.showShortToast(this, "最多上传6张图片....");
			}

		}

	}

	/**
	 * 删除已添加的图片或语音
	 */

	@Override
	public void StundyImageOnClik(View v) {
		// The tapped view's tag carries the MediaBean to remove; only photos lower the photo
		// count.
		MediaBean url = (MediaBean) v.getTag();
		if (url != null) {
			if (image.indexOf(url) != -1) {
				image.remove(image.indexOf(url));
				adapter.removeItem(url);
				if (url.getMEDIATYPE() == 0) {
					imageNumUT--;
				}
			}

			// With no attachments left, the add button comes back and the grid is hidden.
			if (image.size() < 1) {
				if (add_photo_voide_tv.getVisibility() == View.GONE) {
					add_photo_voide_tv.setVisibility(View.VISIBLE);
				}
				if (unfinshed_image_gvex.getVisibility() == View.VISIBLE) {
					unfinshed_image_gvex.setVisibility(View.GONE);
				}
			}

		}

	}

	/**
	 * 添加图片或语音，在此为选择
	 */
	private void ActionSheetDialog() {
		new ActionSheetDialog(HomeworkCheckActivity.this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The album picker is limited to the free slots; with two photos attached
						// it allows 6 - 2 = 4 more.
						if (imageNum - imageNumUT != 0) {
							onPicList(imageNum - imageNumUT);
						} else {
							SysUtil.showLongToast(HomeworkCheckActivity.this,
									"最多只能选择" + imageNum + "张图片！");
						}

					}
				}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						initCamera(false);
					}
				}).addSheetItem("录音", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// An empty path opens the dialog for a new recording instead of playing an
						// existing one.
						setMultimediaDialog("");
					}
				}).show();

	}

	/**
	 * 设置录音Dialog
	 *
	 * @param urls 语音的地址
	 */
	private void setMultimediaDialog(String urls) {
		// When the dialog's button is clicked, the view's tag holds the recorded path; a non-empty
		// path replaces any earlier voice in both image and the adapter, then the new recording is
		// added before the add tile along with its total duration.
		final MultimediaDialog dialog = new MultimediaDialog(HomeworkCheckActivity.this);
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pathes = (String) v.getTag();

				if (!TextUtils.isEmpty(pathes)) {
					Iterator<MediaBean> iterator = image.iterator();
					while (iterator.hasNext()) {
						MediaBean bean = iterator.next();
						if (bean.getMEDIATYPE() == 1) {
							iterator.remove();    //仅存一个语音文件
							adapter.removeItem(bean);
						}
					}
					MediaBean voide = new MediaBean();
					voide.setMEDIATYPE(1);
					voide.setMEDIAURL(pathes);
					adapter.setVoideItem(dialog.getTotalVioceTime());
					adapter.addItem(image.size(), voide);// 创建语音的路径添加到适配器
					image.add(voide);
					if (add_photo_voide_tv.getVisibility() == View.VISIBLE) {
						add_photo_voide_tv.setVisibility(View.GONE);
					}
					if (unfinshed_image_gvex.getVisibility() == View.GONE) {
						unfinshed_image_gvex.setVisibility(View.VISIBLE);
					}
				}

				// The dialog closes whether or not a recording was produced.
				dialog.dismiss();
			}
		});
		if (!TextUtils.isEmpty(urls)) {
			// A non-empty path is loaded into the dialog for playback.
			dialog.setPath(false, urls);
		}
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops all three bars so no audio keeps playing in the background.
		if (homework_voice_rl != null) {
			homework_voice_rl.stop();
		}
		if (answer_homework_voice_rl != null) {
			answer_homework_voice_rl.stop();
		}
		if (review_voice_rl != null) {
			review_voice_rl.stop();
		}
	}

	private void closeOtherPlayer(int id) {
		// The bar that just started is identified by its view id, and the other two are stopped.
		switch (id) {
			case R.id.homework_voice_rl:
				if (answer_homework_voice_rl != null) {
					answer_homework_voice_rl.stop();
				}
				if (review_voice_rl != null) {
					review_voice_rl.stop();
				}
				break;
			case R.id.answer_homework_voice_rl:
				if (homework_voice_rl != null) {
					homework_voice_rl.stop();
				}
				if (review_voice_rl != null) {
					review_voice_rl.stop();
				}
				break;
			case R.id.review_voice_rl:
				if (homework_voice_rl != null) {
					homework_voice_rl.stop();
				}
				if (answer_homework_voice_rl != null) {
					answer_homework_voice_rl.stop();
				}
				break;
			default:
				break;
		}
	}
}
