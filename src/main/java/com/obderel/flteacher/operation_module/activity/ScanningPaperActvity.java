/*
 * Lets a teacher pick up to nine answer-card images, then sends them one at a time through upload,
 * recognition and submission. Request code 0 loads the student list, code 1 recognises a card and
 * code 2 submits it, and getSuccess and getFailur dispatch on these codes. submitNext picks the
 * next image that is neither done nor already tried this round. Every upload, recognition and
 * submit outcome ends either in onImageFail or in the code 2 success branch, and both call
 * submitNext again, so the chain keeps going until onSubmitFinish reports. Cards for one student
 * share answerExamId, so the aeid returned by the first submit is sent with that student's later
 * cards.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.Bean;
import com.obderel.flteacher.operation_module.bean.ImageBean;
import com.obderel.flteacher.operation_module.bean.StudentInfoOfScanAnswerBean;
import com.obderel.flteacher.operation_module.bean.SubmitExamDataTarrtion;
import com.obderel.flteacher.operation_module.event.ScanAnswerEvent;
import com.obderel.flteacher.operation_module.response.CommitAnswerBackResponse;
import com.obderel.flteacher.operation_module.response.StudentInfoOfScanAnswerResponse;
import com.obderel.flteacher.operation_module.utlis.ScanExamUtils;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.http.HttpUtilsHelper;
import com.obderel.flteacher.utils.http.HttpWMUrl;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传答题卡：从相册取题卡图片，逐张上传、识别、按学生提交，完成后发 ScanAnswerEvent
 */
public class ScanningPaperActvity extends BaseActivity implements View.OnClickListener {

	/**
	 * Caps listImages both when paths arrive and when the picker is opened; for example, with 7
	 * images already chosen the picker is asked for 2 more.
	 */
	private static final int MAX_CARD = 9;
	/**
	 * submitNext treats any status other than STATUS_DONE as pending, so a STATUS_FAIL image is
	 * tried again on the next press of 提交.
	 */
	private static final int STATUS_WAIT = 0, STATUS_DONE = 1, STATUS_FAIL = 2;
	private String assignmentItemId, examID, classId;
	private TextView tv_student, tv_status;
	private List<ImageBean> listImages = new ArrayList<ImageBean>();
	private List<StudentInfoOfScanAnswerBean> listStudents = new ArrayList<StudentInfoOfScanAnswerBean>();
	private StudentInfoOfScanAnswerBean currentStudent;
	private CardAdapter mAdapter;
	/** 正在提交的图片 */
	private ImageBean currentImage;
	/** 同一学生的多张题卡提交到同一份答卷 */
	private String answerExamId = "";
	/** answerExamId 所属的学生 */
	private String answerStudentId = "";
	/**
	 * Set true when 提交 starts a round and false only in onSubmitFinish; while it is true, clicks
	 * and card deletions do nothing.
	 */
	private boolean isSubmitting;
	/** 本轮已处理过的图片，失败的本轮不再重试 */
	private List<ImageBean> listTried = new ArrayList<ImageBean>();

	/**
	 * The three ids are read back in onCreate under the same extra keys.
	 */
	public static void launch(Activity activity, String assignmentItemId, String examID, String classId) {
		Intent intent = new Intent(activity, ScanningPaperActvity.class);
		intent.putExtra("assignmentItemId", assignmentItemId);
		intent.putExtra("examID", examID);
		intent.putExtra("classId", classId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity_scanning_paper);
		assignmentItemId = getIntent().getStringExtra("assignmentItemId");
		examID = getIntent().getStringExtra("examID");
		classId = getIntent().getStringExtra("classId");
		setBackListener();
		setDefinedTitle("上传题卡");
		Button btn_function = (Button) findViewById(R.id.btn_function);
		btn_function.setText("提交");
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setOnClickListener(this);
		tv_student = (TextView) findViewById(R.id.tv_student);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_student.setOnClickListener(this);
		findViewById(R.id.tv_add_card).setOnClickListener(this);
		mAdapter = new CardAdapter(this, listImages, R.layout.item_audio_or_picture_for_public_home_work);
		((GridView) findViewById(R.id.gv_cards)).setAdapter(mAdapter);
		Map<String, String> map = new HashMap<String, String>();
		map.put("assignmentItemID", assignmentItemId);
		map.put("classID", classId);
		// Request code 0 fills listStudents; until that reply arrives, checkStudent shows 暂无学生.
		httpGet(0, HttpWMUrl.HTTP_homework_getMembersr, map, new HashMap<String, String>());
	}

	@Override
	protected void onPicturePath(List<String> filePath) {
		for (String path : filePath) {
			if (listImages.size() < MAX_CARD && !TextUtils.isEmpty(path)) {
				ImageBean bean = new ImageBean();
				bean.setImagePath(path);
				listImages.add(bean);
			}
		}
		mAdapter.notifyDataSetChanged();
		showStatus();
	}

	@Override
	public void onClick(View v) {
		// Ignoring clicks during a round keeps currentImage, currentStudent and answerExamId from
		// changing under a running chain.
		if (isSubmitting) {
			return;
		}
		switch (v.getId()) {
			case R.id.tv_student:
				checkStudent();
				break;
			case R.id.tv_add_card:
				if (listImages.size() < MAX_CARD) {
					onPicList(MAX_CARD - listImages.size());
				} else {
					SysUtil.showShortToast(this, "最多只能选择" + MAX_CARD + "张题卡！");
				}
				break;
			case R.id.btn_function:
				if (listImages.size() == 0) {
					SysUtil.showShortToast(this, "请先添加题卡图片");
					return;
				}
				// Each press starts a fresh round. Clearing answerExamId means the first card goes
				// without a previous aeid, and clearing listTried lets images that failed earlier
				// be attempted again.
				isSubmitting = true;
				answerExamId = "";
				listTried.clear();
				submitNext();
				break;
			default:
				break;
		}
	}

	private void checkStudent() {
		if (listStudents.size() == 0) {
			SysUtil.showShortToast(this, "暂无学生");
			return;
		}
		String[] items = new String[listStudents.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = listStudents.get(i).getUname();
		}
		new AlertDialog.Builder(this).setTitle("选择学生").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A chosen student overrides any student id recognised from the card (see code 1),
				// and answerExamId is cleared so earlier cards are not joined to this student.
				currentStudent = listStudents.get(which);
				tv_student.setText(currentStudent.getUname());
				answerExamId = "";
			}
		}).show();
	}

	/**
	 * 逐张处理未完成的图片：上传 -> 识别 -> 提交
	 */
	private void submitNext() {
		// currentImage is reset first so that, when no pending untried image is left, it stays
		// null and the round ends.
		currentImage = null;
		for (ImageBean bean : listImages) {
			if (bean.getStatus() != STATUS_DONE && !listTried.contains(bean)) {
				currentImage = bean;
				// Recording the image before its request keeps a failing card from being picked
				// again in the same round; otherwise a card that always fails would be retried
				// endlessly.
				listTried.add(bean);
				break;
			}
		}
		// The grid and the count are refreshed before the early return, so the last outcome is
		// shown even when the round ends here.
		mAdapter.notifyDataSetChanged();
		showStatus();
		if (currentImage == null) {
			onSubmitFinish();
			return;
		}
		currentImage.setUploading(true);
		// An image uploaded in an earlier round keeps its http path, so a retry skips the upload
		// and goes straight to recognition.
		if (!TextUtils.isEmpty(currentImage.getImageHttpPath())) {
			recognize();
			return;
		}
		Map<String, String> mapBody = new HashMap<String, String>();
		mapBody.put("from", "image");
		HttpUtilsHelper.UploadFile(getWMClassRommUrl() + "/index.php?r=file/upload", currentImage.getImagePath(), new HashMap<String, String>(), mapBody,
				new Callback.ProgressCallback<String>() {
					@Override
					public void onWaiting() {
					}

					@Override
					public void onStarted() {
						showProgress();
					}

					@Override
					public void onLoading(long total, long current, boolean isDownloading) {
					}

					@Override
					public void onSuccess(String s) {
						// A reply that does not parse, or that has an empty msg, counts as a
						// failed upload. Otherwise msg, with spaces removed, becomes the image URL
						// sent for recognition.
						Bean bean = null;
						try {
							bean = gson.fromJson(s, Bean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
							currentImage.setImageHttpPath(bean.getMsg().replaceAll(" ", ""));
							recognize();
						} else {
							onImageFail("上传失败");
						}
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						onImageFail("上传失败");
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {
						onImageFail("上传已取消");
					}

					@Override
					public void onFinished() {
					}
				});
	}

	/**
	 * Sends the uploaded URL with examID as request code 1; the reply is handled in getSuccess
	 * case 1 or getFailur.
	 */
	private void recognize() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", currentImage.getImageHttpPath());
		map.put("examID", examID);
		httpGet(1, HttpWMUrl.HTTP_RESOURCE_RECOGNIZECARD, map, new HashMap<String, String>());
	}

	/**
	 * Marks the current image as failed and moves on to the next image, so one bad card never
	 * stops the round.
	 */
	private void onImageFail(String info) {
		closeProgress();
		currentImage.setStatus(STATUS_FAIL);
		currentImage.setUploadInfo(info);
		currentImage.setUploading(false);
		submitNext();
	}

	/**
	 * The event is posted when at least one card is done, even if others failed, and the screen
	 * closes only when every card is done. For example, with 3 cards and 2 done, the event is
	 * posted and the toast reads 有1张题卡提交失败. The done count includes cards finished in earlier
	 * rounds.
	 */
	private void onSubmitFinish() {
		closeProgress();
		isSubmitting = false;
		int done = 0;
		for (ImageBean bean : listImages) {
			if (bean.getStatus() == STATUS_DONE) {
				done++;
			}
		}
		if (done > 0) {
			EventBus.getDefault().post(new ScanAnswerEvent());
		}
		if (done == listImages.size()) {
			SysUtil.showShortToast(this, "题卡提交成功");
			finish();
		} else {
			SysUtil.showShortToast(this, "有" + (listImages.size() - done) + "张题卡提交失败，可再次提交");
		}
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		switch (code) {
			case 0:
				// Each reply replaces the student list; an unparsed reply or missing data leaves
				// it empty.
				StudentInfoOfScanAnswerResponse res = ParseUtils.parseWMJson(result, StudentInfoOfScanAnswerResponse.class);
				listStudents.clear();
				if (res != null && res.getData() != null) {
					listStudents.addAll(res.getData());
				}
				break;
			case 1:
				SubmitExamDataTarrtion card = null;
				try {
					card = gson.fromJson(result, SubmitExamDataTarrtion.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A chosen student wins; otherwise the student id recognised on the card is used,
				// and if neither exists the card fails with a prompt to pick a student.
				String studentId = currentStudent != null ? currentStudent.getUid()
						: card != null && card.getData() != null ? card.getData().getStudentID() : "";
				if (TextUtils.isEmpty(studentId)) {
					onImageFail("未识别到学生，请先选择学生");
					return;
				}
				// Switching to a different student clears answerExamId, so that student's cards
				// are not added to the previous student's answers.
				if (!studentId.equals(answerStudentId)) {
					answerExamId = "";
					answerStudentId = studentId;
				}
				Map<String, String> map = ScanExamUtils.getUploadExamParameters(card, studentId, assignmentItemId, answerExamId);
				// An empty parameter map is treated as a failed recognition; the card's own msg is
				// used as the reason when it has one.
				if (map.isEmpty()) {
					onImageFail(card != null && card.getData() != null && !TextUtils.isEmpty(card.getData().getMsg()) ? card.getData().getMsg() : "题卡识别失败");
					return;
				}
				httpPostForm(2, HttpWMUrl.HTTP_sjob_submitExam2, new HashMap<String, String>(), map);
				break;
			case 2:
				CommitAnswerBackResponse back = ParseUtils.parseWMJson(result, CommitAnswerBackResponse.class);
				// Status 0 means success. A returned aeid is kept so the next card of the same
				// student is submitted with it; if none is returned, the previous value stays.
				if (back != null && back.getStatus() == 0) {
					if (back.getData() != null && !TextUtils.isEmpty(back.getData().getAeid())) {
						answerExamId = back.getData().getAeid();
					}
					currentImage.setStatus(STATUS_DONE);
					currentImage.setUploadInfo("已提交");
					currentImage.setUploading(false);
					submitNext();
				} else {
					onImageFail("提交失败");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		// Only codes 1 and 2 belong to a running chain and must call onImageFail to move it along;
		// a failed code 0 request just leaves the student list as it was.
		if (code == 1) {
			onImageFail("题卡识别失败");
		} else if (code == 2) {
			onImageFail("提交失败");
		}
	}

	/**
	 * For example, 5 cards with 3 done and 1 failed show 共5张，已提交3张，失败1张; the failed part is left
	 * out when the fail count is zero.
	 */
	private void showStatus() {
		int done = 0, fail = 0;
		for (ImageBean bean : listImages) {
			if (bean.getStatus() == STATUS_DONE) {
				done++;
			} else if (bean.getStatus() == STATUS_FAIL) {
				fail++;
			}
		}
		tv_status.setText("共" + listImages.size() + "张，已提交" + done + "张" + (fail > 0 ? "，失败" + fail + "张" : ""));
	}

	private class CardAdapter extends CommonAdapter<ImageBean> {
		public CardAdapter(Context context, List<ImageBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final ImageBean bean) {
			ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
			AsyncLoadImage.displayLocalImage(iv_image, bean.getImagePath(), R.drawable.bg_noimg);
			// Cards already submitted are drawn at half opacity.
			iv_image.setAlpha(bean.getStatus() == STATUS_DONE ? 0.5f : 1f);
			holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blocking deletion during a round keeps the list that submitNext walks, and
					// the current image, from changing midway.
					if (!isSubmitting) {
						listImages.remove(bean);
						notifyDataSetChanged();
						showStatus();
					}
				}
			});
		}
	}
}
