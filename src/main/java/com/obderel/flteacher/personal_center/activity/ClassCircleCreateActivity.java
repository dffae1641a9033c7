/*
 * Lets a teacher post a class-circle update with text and up to three photos to one of their
 * classes. Callers start it through launch, which passes the current class and the class list. The
 * teacher adds photos through the gallery/camera menu and views them in the grid, with imagePath
 * and imageNumUT tracking the selection. Submitting uploads any photos first and then sends the
 * post, and onEventRunEnd handles the reply. On success it notifies the circle screens and
 * finishes.
 */
package com.obderel.flteacher.personal_center.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.LookBigPictureActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.MediaBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.activity.bean.UploadMedia;
import com.obderel.flteacher.contacts.adapter.ClassCrateImageAdapter;
import com.obderel.flteacher.contacts.bean.OtherBean;
import com.obderel.flteacher.contacts.bean.ReviewedPhotoResponse;
import com.obderel.flteacher.contacts.event.ModyfyClassCircleDynamicEvent;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.utils.Base64String;
import com.obderel.flteacher.utils.ImageUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布圈子动态
 */
@SuppressLint("UseSparseArrays")
public class ClassCircleCreateActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ClassCrateImageAdapter.StundyImageOnClik {

	private Context context;

	/**
	 * Upper bound on attached photos; the menu and both onPicturePath overloads compare imageNumUT
	 * against it.
	 */
	private final int maxImageNumber = 3;

	private LinearLayout add_photo_voide_LL;

	private Button btn_function;

	private ClassCrateImageAdapter photoAdapter;

	/**
	 * Incremented once per photo added in onPicturePath and decremented on removal in
	 * StundyImageOnClik, so it should equal imagePath.size() for type-0 entries.
	 */
	private int imageNumUT = 0; // 已选图片数量，最多3张

	/**
	 * Selected photos in insertion order; these local paths are what setEvent uploads and
	 * onItemClick shows in the viewer.
	 */
	List<MediaBean> imagePath = new ArrayList<MediaBean>();

	private UploadProgressDialog progressDialog;

	/**
	 * Class the post goes to; set from the intent and replaced when the teacher picks another
	 * class in sheetDialog.
	 */
	private TeacherClassRoleInfo classInfo;
	private ArrayList<TeacherClassRoleInfo> classInfos;
	private GridViewEx photoGv;
	private EditText contentEt;
	private TextView classNameTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_class_circle_create);

		setBackListener();
		setDefinedTitle("添加动态");
		getIntentData();
		// getIntentData finishes the screen when no class was passed, so views are bound only when
		// there is a target class.
		if (classInfo != null) {
			findView();
		}
	}

	/**
	 * 获得传过来的数据
	 */
	private void getIntentData() {
		// Keys "class" and "classInfos" must match those written by launch; the list is read back
		// as an ArrayList.
		classInfo = (TeacherClassRoleInfo) getIntent().getExtras().get("class");
		classInfos = (ArrayList<TeacherClassRoleInfo>) getIntent().getExtras().get("classInfos");
		if (classInfo == null) {
			finish();
		}
	}

	/**
	 * 底部上拉列表对话框
	 */
	private void sheetDialog() {
		// Without a class list the class name is not clickable in effect, since no dialog is
		// built.
		if (classInfos != null) {
			ActionSheetDialog dialog = new ActionSheetDialog(this);
			dialog.builder();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			for (TeacherClassRoleInfo info : classInfos) {
				dialog.addSheetItem(info.getGRADENAME() + info.getCLASSNAME(), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The item index is treated as 1-based: which = 1 selects
								// classInfos.get(0), and the label is refreshed to match.
								classInfo = classInfos.get(which - 1);
								classNameTv.setText(classInfo.getGRADENAME() + classInfo.getCLASSNAME());
							}
						});
			}
			dialog.show();
		}
	}

	/**
	 * 启动当前的界面
	 * 
	 * @param activity
	 */
	public static void launch(Activity activity, TeacherClassRoleInfo currentClassRoleInfo,
			List<TeacherClassRoleInfo> classInfos) {
		Intent intent = new Intent(activity, ClassCircleCreateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("class", currentClassRoleInfo);
		// The list is stored as a Serializable extra so getIntentData can read it back from the
		// bundle.
		bundle.putSerializable("classInfos", (Serializable) classInfos);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 寻找控件
	 */
	private void findView() {
		context = this;
		btn_function = (Button) findViewById(R.id.btn_function);
		contentEt = (EditText) findViewById(R.id.class_circle_create_et_content);
		add_photo_voide_LL = (LinearLayout) findViewById(R.id.add_photo_voide_LL);
		photoGv = (GridViewEx) findViewById(R.id.class_circle_gv_photo);
		classNameTv = (TextView) findViewById(R.id.class_circle_tv_class_name);
		photoAdapter = new ClassCrateImageAdapter(this);
		photoAdapter.setPohotItme(2);
		photoGv.setAdapter(photoAdapter);
		// Starts the grid with one empty MediaBean; later photos are inserted at index
		// imagePath.size(), so this entry stays last, e.g. with two photos a new one goes to index
		// 2 and it moves to 3.
		photoAdapter.addItem(new MediaBean());
		btn_function.setText("完成");
		btn_function.setVisibility(View.VISIBLE);
		classNameTv.setText(classInfo.getGRADENAME() + classInfo.getCLASSNAME());

		add_photo_voide_LL.setOnClickListener(this);
		btn_function.setOnClickListener(this);
		photoGv.setOnItemClickListener(this);
		photoAdapter.setStundyImageOnClik(this);
		classNameTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_photo_voide_LL:
			ActionSheetDialog();
			break;
		case R.id.class_circle_tv_class_name:
			sheetDialog();
			break;
		case R.id.btn_function:
			// Whitespace-only text counts as empty and shows a toast instead of submitting.
			String content = contentEt.getText().toString().trim();
			if (ValidateUtil.isEmpty(content)) {
				SysUtil.showShortToast(context, "您还没有填写分享内容哦！");
			} else {
				setEvent(content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 底部菜单弹出
	 */
	private void ActionSheetDialog() {
		new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Remaining slots are maxImageNumber minus imageNumUT; with one photo
						// chosen the gallery is asked for at most 2, and at 3 a toast is shown
						// instead.
						if (maxImageNumber - imageNumUT != 0) {
							onPicList(maxImageNumber - imageNumUT);
						} else {
							SysUtil.showLongToast(ClassCircleCreateActivity.this, "最多只能选择3张图片！");
						}

					}
				}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						if (maxImageNumber - imageNumUT != 0) {
							initCamera(false);
						} else {
							SysUtil.showLongToast(ClassCircleCreateActivity.this, "最多只能选择3张图片！");
						}

					}
				}).show();
	}

	/**
	 * 提交动态
	 * 
	 * @param content
	 */
	private void setEvent(final String content) {

		// Two submission paths: with photos, the files are uploaded first and their returned
		// attachment list becomes the Media field; without photos, the post is sent at once with
		// an empty Media value.
		if (imagePath.size() > 0) {
			Map<String, String> sMap = new HashMap<String, String>();
			Map<Integer, File> vMap = new HashMap<Integer, File>();
			// Files are keyed by position 0..n-1 in imagePath, so the upload keeps the order the
			// photos were added.
			sMap.put("FileType", "0");
			if (!ValidateUtil.isEmpty(imagePath)) {
				for (int i = 0; i < imagePath.size(); i++) {
					vMap.put(i, new File(imagePath.get(i).getMEDIAURL()));
				}
			}
			progressDialog = new UploadProgressDialog(this);
			progressDialog.upLoadFile(HttpURL.HTTP_UploadFile, sMap, vMap, new FileRequestCallBack() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, List<FileAttachmentBean> resultList) {
					// Only a non-empty attachment list leads to the post request; an empty or null
					// list shows the failure toast and nothing is posted.
					if (resultList != null && resultList.size() > 0) {
						String picData = gson.toJson(resultList);
						Map<String, String> event = new HashMap<String, String>();
						event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
						event.put("ClassID", String.valueOf(classInfo.getFK_CLASSID()));
						event.put("Content", content);
						event.put("Media", picData);
						// Request code 0 is the code that onEventRunEnd handles for this
						// submission.
						pushEvent(0, true, HttpURL.HTTP_SubmitClassDynamic, event);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} else {
						SysUtil.showShortToast(context, R.string.submit_failure);
					}
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					SysUtil.showShortToast(context, R.string.submit_failure);
				}
			});
		} else {
			Map<String, String> event = new HashMap<String, String>();
			event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
			event.put("ClassID", String.valueOf(classInfo.getFK_CLASSID()));
			event.put("Content", content);
			event.put("Media", "");
			pushEvent(0, true, HttpURL.HTTP_SubmitClassDynamic, event);
		}
	}

	/**
	 * Builds upload entries by compressing each photo through ImageUtils, Base64-encoding the
	 * bitmap and marking it as PNG.
	 */
	private List<UploadMedia> getMediaData(List<MediaBean> files) {
		List<UploadMedia> medias = new LinkedList<UploadMedia>();
		for (MediaBean file : files) {
			UploadMedia media = new UploadMedia();
			Bitmap bitmap = ImageUtils.getimage(file.getMEDIAURL());
			// Logs the compressed bitmap size in KB, e.g. 204800 bytes prints 200.
			System.out.println("----压缩后的大小：" + bitmap.getByteCount() / 1024);
			media.setFileData(Base64String.getBase64Bitmap(bitmap));
			media.setFileType(MediaUtils.IMAGE_TYPE_PNG);
			medias.add(media);
		}
		return medias;
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		if (!ValidateUtil.isEmpty(event)) {
			switch (code) {
			case 0:
				// The same reply is parsed twice: as ReviewedPhotoResponse for the points info in
				// "other" and as HttpBean for the status code.
				ReviewedPhotoResponse res = gson.fromJson(event, ReviewedPhotoResponse.class);
				HttpBean bean = gson.fromJson(event, HttpBean.class);
				// Only status 200 counts as success; any other code leaves the screen open with no
				// message from this method.
				if (200 == bean.code) {
					// Success is announced both on EventBus and as a broadcast with type "3", so
					// listeners of either kind can refresh.
					EventBus.getDefault().post(new ModyfyClassCircleDynamicEvent());
					// 发送广播告诉班级圈界面进行刷新数据
					Intent intent = new Intent();
					intent.putExtra("type", "3");
					intent.setAction("android.intent.action.TCLASSCRCIRVLE");
					sendBroadcast(intent);
					// When the reply carries points info, closing the points dialog finishes the
					// screen; otherwise it finishes immediately.
					if (res.getOther() != null) {
						OtherBean bean2 = res.getOther();
						new GetIntegralTipDialog(this, bean2.getADDINTEGRATION(), bean2.getISFULL(), "发表成功",
								new GetIntegralTipDialog.OnIntegralDialogDismissListener() {
									@Override
									public void onIntegtalDilogDismiss() {
										finish();
									}
								}).show();
					} else {
						finish();
					}
				}
				break;
			default:
				break;
			}
		} else {
			// An empty reply body shows an error toast for every request code.
			SysUtil.showShortToast(context, R.string.back_eorr);
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		SysUtil.showShortToast(context, R.string.submit_failure);
	}

	@Override
	protected void onPicturePath(String filePath) {
		if (!ValidateUtil.isEmpty(filePath)) {
			// The first photo swaps the large add-photo area for the photo grid; StundyImageOnClik
			// swaps them back when the last photo is removed.
			if (photoGv.getVisibility() == View.GONE) {
				photoGv.setVisibility(View.VISIBLE);
			}
			if (add_photo_voide_LL.getVisibility() == View.VISIBLE) {
				add_photo_voide_LL.setVisibility(View.GONE);
			}
			// At the limit the path is dropped with a toast rather than replacing an existing
			// photo.
			if (imageNumUT < maxImageNumber) {
				MediaBean bean = new MediaBean();
				bean.setMEDIATYPE(0);
				bean.setMEDIAURL(filePath);
				photoAdapter.addItem(imagePath.size(), bean);
				imagePath.add(bean);
				imageNumUT++;
			} else {
				SysUtil.showShortToast(context, "最多上传3张图片....");
			}
		}
	}

	@Override
	protected void onPicturePath(List<String> filePath) {
		if (!ValidateUtil.isEmpty(filePath)) {
			if (photoGv.getVisibility() == View.GONE) {
				photoGv.setVisibility(View.VISIBLE);
			}
			if (add_photo_voide_LL.getVisibility() == View.VISIBLE) {
				add_photo_voide_LL.setVisibility(View.GONE);
			}
			// The limit is checked once against the current count before the batch; empty paths
			// are skipped and are not counted.
			if (imageNumUT < maxImageNumber) {
				for (String path : filePath) {
					if (!ValidateUtil.isEmpty(path)) {
						MediaBean bean = new MediaBean();
						bean.setMEDIATYPE(0);
						bean.setMEDIAURL(path);
						photoAdapter.addItem(imagePath.size(), bean);
						imagePath.add(bean);
						imageNumUT++;
					}
				}
			} else {
				SysUtil.showShortToast(context, "最多上传3张图片....");
			}
		}
	}

	@Override
	public void StundyImageOnClik(View v) {
		// The tapped view's tag holds the MediaBean to remove; a bean not found in imagePath, such
		// as the grid's extra entry, leaves the selection unchanged.
		MediaBean ulr = (MediaBean) v.getTag();
		if (ulr != null) {
			if (imagePath.indexOf(ulr) != -1) {
				imagePath.remove(imagePath.indexOf(ulr));
				photoAdapter.removeItem(ulr);
				// Only type-0 beans count toward imageNumUT, which matches how both onPicturePath
				// overloads create them.
				if (ulr.getMEDIATYPE() == 0) {
					imageNumUT--;
				}
			}
			if (imagePath.size() == 0) {
				if (add_photo_voide_LL.getVisibility() == View.GONE) {
					add_photo_voide_LL.setVisibility(View.VISIBLE);
				}
				if (photoGv.getVisibility() == View.VISIBLE) {
					photoGv.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object itme = parent.getItemAtPosition(position);
		if (itme != null) {
			MediaBean urls = (MediaBean) itme;
			int indexE = 0;
			// A photo item opens the viewer; any item with an empty URL or a type other than 0
			// opens the add-photo menu instead.
			if (!TextUtils.isEmpty(urls.getMEDIAURL()) && urls.getMEDIATYPE() == 0) {
				List<String> urlimage = new ArrayList<String>();
				for (MediaBean beans : imagePath) {
					if (beans.getMEDIATYPE() == 0) {
						urlimage.add(beans.getMEDIAURL());
					}
				}
				// Position is the tapped photo's index among the type-0 URLs, e.g. tapping the
				// second photo sends 1; it stays 0 if the URL is not found.
				if (urlimage.indexOf(urls.getMEDIAURL()) != -1) {
					indexE = urlimage.indexOf(urls.getMEDIAURL());
				}
				Intent intent = new Intent(this, LookBigPictureActivity.class);
				intent.putExtra("photoListKey", (Serializable) urlimage);
				intent.putExtra("position", indexE);
				intent.putExtra("isNetPicture", true);
				startActivity(intent);
			} else {
				ActionSheetDialog();
			}
		}
	}

}
