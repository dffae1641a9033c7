/*
 * Builds a repair request form: the user types a description, picks a repair target from a list
 * loaded from the server, attaches up to six pictures, and submits. onActivityCreated binds the
 * views, sets the listeners, creates the lists and requests targets under code 0; onEventRunEnd
 * handles that reply and also the submit reply under code 1. submit checks the input, uploads any
 * pictures through UploadProgressDialog, then posts the text together with the returned
 * attachments and passes the submit result to the WantMaintenanceListener. The picture grid and
 * imagePath are kept in step: pictures sit at the front of the adapter, and defaultItem, the add
 * tile, stays last until six pictures fill the grid. One action-sheet callback serves both the
 * picture sheet and the target sheet, and dialogType tells them apart.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.MediaBean;
import com.obderel.flteacher.activity.bean.TeaAndStuResponse;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.study.activity.PublicRepairActivity;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RepairWantFragment extends BaseFrament implements AdapterView.OnItemClickListener,
		ActionSheetDialog.OnSheetItemClickListener, View.OnClickListener {
	// 内容输入框
	private EditText contentEt;
	// 报修对象
	private TextView targetTv;
	// 是否展示报修对象
	private boolean isShowTarget = false;
	// 图片列表
	private GridViewEx image_gvex;
	// 上传图片最大数量
	private final int imageTotalNum = 6;
	/**
	 * Set in findView from getActivity(), so it is null until onActivityCreated has run.
	 */
	private Context context;
	// 添加照片或语音
	private TextView addImgAndVoiceTv;
	// 图片/语音适配器
	private ImageAdapter imageAdapter;
	/**
	 * Placeholder tile that opens the album/camera sheet; it is always appended after the pictures
	 * so picture positions match imagePath indices.
	 */
	private MediaBean defaultItem;

	// 当前用户信息
	private TeacherBean userInfo;
	// 当前选择的报修对象
	private TeaAndStuBean currentTargetBean;
	// 可选择的报修对象
	private List<TeaAndStuBean> targetBeans;
	// 展示弹窗类型 1：图片 2：报修对象
	private int dialogType = 1;
	/**
	 * Only created by uploadFile; the no-picture path uses the inherited showProgress() instead.
	 */
	private UploadProgressDialog progressDialog;
	// 上传的文件（图片和语音属性都在bean里面）
	private List<FileAttachmentBean> serviceFiles;
	// 用户选择本地路径的图片
	List<MediaBean> imagePath;

	/**
	 * Optional; every call site checks it for null, so an unset listener only skips the
	 * notifications.
	 */
	private WantMaintenanceListener wantListener;

	public void setWantListener(WantMaintenanceListener wantListener) {
		this.wantListener = wantListener;
	}

	public interface WantMaintenanceListener {
		/**
		 * 发布成功后处理
		 */
		void onMaintenanceSuccess();

		/**
		 * 发布失败
		 */
		void onMaintenancefail();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_maintenance_want, container, false);
	}

	/**
	 * The order matters: views must be found before listeners and the adapter are attached, and
	 * init must set userInfo and create targetBeans before loadRepairUser, whose reply fills that
	 * list.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		setListener();
		init();
		loadRepairUser();
	}

	/**
	 * Does nothing when no user info is available, so the target list then stays empty until a
	 * later tap on the target view retries.
	 */
	private void loadRepairUser() {
		if (userInfo != null) {
			Map<String, String> event = new HashMap<String, String>();
			event.put("OrganizationID", "" + userInfo.getORGANIZATIONID());
			pushEvent(0, true, HttpURL.HTTP_GetRepairUser, event);
		}
	}

	/**
	 * Returns the loaded target whose FK_USERID equals the id remembered under
	 * KEY_USER_COMMON_Repair_TEA, or null when none matches or the list is empty.
	 */
	private TeaAndStuBean getCommonTarget() {
		TeaAndStuBean teaAndStuBean = null;
		String commonId = getCommonId(context, "KEY_USER_COMMON_Repair_TEA");
		for (TeaAndStuBean bean : targetBeans) {
			if (TextUtils.equals(bean.getFK_USERID(), commonId)) {
				teaAndStuBean = bean;
				break;
			}
		}
		return teaAndStuBean;
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch (code) {
		case 0:
			// Code 0 is the repair-user list requested by loadRepairUser.
			TeaAndStuResponse teaAndStuResponse = gson.fromJson(event, TeaAndStuResponse.class);
			if (teaAndStuResponse != null && 200 == teaAndStuResponse.code
					&& !ValidateUtil.isEmpty(teaAndStuResponse.response)) {
				// On a valid reply the list is replaced instead of appended, so repeated loads
				// never duplicate targets; the remembered target wins, otherwise the first entry
				// is preselected.
				currentTargetBean = null;
				targetBeans.clear();
				targetBeans.addAll(teaAndStuResponse.response);
				currentTargetBean = getCommonTarget();
				if (currentTargetBean == null) {
					currentTargetBean = targetBeans.get(0);
				}
				targetTv.setText(currentTargetBean.getNAME());
				// Set when the user tapped the target view before any list had loaded, so the
				// sheet opens once the data arrives.
				if (isShowTarget) {
					showTarget(targetBeans);
				}
			} else {
				SysUtil.showShortToast(context, R.string.back_eorr);
			}
			break;
		// Code 1 is the content submission from submitContent; a non-200 reply keeps the typed
		// text and pictures so the user can retry.
		case 1:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			HttpBean bean = gson.fromJson(event, HttpBean.class);
			if (bean != null && 200 == bean.code) {
				if (wantListener != null) {
					wantListener.onMaintenanceSuccess();
				}
				// The form is cleared only after a successful submit.
				clearViewContent();
				SysUtil.showShortToast(context, R.string.submit_success);
			} else {
				SysUtil.showShortToast(context, R.string.submit_failure);
				if (wantListener != null) {
					wantListener.onMaintenancefail();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		switch (code) {
		case 1:
			if (wantListener != null) {
				wantListener.onMaintenancefail();
			}
			break;
		default:
			break;
		}
	}

	private void showTarget(List<TeaAndStuBean> list) {
		// Marks the next action-sheet click as a target choice for onClick(int).
		dialogType = 2;
		ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();
		for (TeaAndStuBean info : list) {
			sheetDialog.addSheetItem(info.getNAME(), null, this);
		}
		sheetDialog.show();
	}

	private void clearViewContent() {
		// 清空内容
		contentEt.setText("");
		// imagePath and the adapter are cleared together, then the placeholder is put back so the
		// add tile reappears.
		imagePath.clear();
		imageAdapter.clear();
		imageAdapter.addItem(defaultItem);
		addImgAndVoiceTv.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		image_gvex.setOnItemClickListener(this);
		targetTv.setOnClickListener(this);
		// Asking the parent not to intercept lets the multi-line input scroll inside a scrolling
		// container; returning false keeps normal EditText touch handling.
		contentEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintenance_want_tv_target:
			// With no targets loaded, a tap triggers a fresh load and opens the sheet when it
			// returns.
			if (!ValidateUtil.isEmpty(targetBeans)) {
				showTarget(targetBeans);
			} else {// 重新拉取数据
				isShowTarget = true;
				loadRepairUser();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(int which) {
		if (dialogType == 1) {
			switch (which) {
			case 1:
				// The free slot count is passed to the album picker, e.g. 2 pictures already
				// chosen lets it pick up to 4.
				if (imageTotalNum - imagePath.size() > 0) {
					onPicList(imageTotalNum - imagePath.size());
				} else {
					SysUtil.showLongToast(context, "最多只能选择" + imageTotalNum + "张图片！");
				}
				break;
			case 2:
				if (imageTotalNum - imagePath.size() > 0) {
					initCamera(true);
				} else {
					SysUtil.showLongToast(context, "最多只能选择" + imageTotalNum + "张图片！");
				}
				break;
			default:
				break;
			}
		} else if (dialogType == 2) {
			// Item n maps to targetBeans index n-1; out-of-range values are ignored.
			if (which > 0 && which <= targetBeans.size()) {
				currentTargetBean = targetBeans.get(which - 1);
				targetTv.setText(currentTargetBean.getNAME());
				if (userInfo != null) {
					// 保存到本地，作为默认选项
					Map<String, String> identityMap = new HashMap<String, String>();
					identityMap.put("user_id_key", userInfo.getFK_USERID());
					identityMap.put("KEY_USER_COMMON_Repair_TEA", currentTargetBean.getFK_USERID());
					PreferencesService.setSetting_Str(context, "KEY_USER_COMMON_Repair_TEA",
							gson.toJson(identityMap));
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MediaBean mediaBean = (MediaBean) parent.getItemAtPosition(position);
		if (mediaBean != null) {
			// Type -1 is the add tile and type 0 a picture; any other type does nothing.
			switch (mediaBean.getMEDIATYPE()) {
			case -1:
				dialogType = 1;
				ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();
				sheetDialog.addSheetItem("相册", null, this);
				sheetDialog.addSheetItem("拍照", null, this);
				sheetDialog.show();
				break;
			case 0:
				// Because pictures precede the placeholder, the grid position also indexes this
				// path list for the big-picture viewer.
				List<String> paths = new LinkedList<String>();
				for (MediaBean bean : imagePath) {
					paths.add(bean.getMEDIAURL());
				}
				if (!ValidateUtil.isEmpty(paths)) {
					((PublicRepairActivity) getActivity()).toLookBigPicture(paths, position, false);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Only shows a message until a repair target has been chosen. serviceFiles is cleared first so a retry
	 * never resends attachments from an earlier upload.
	 */
	public void submit(final Button btn_function) {
		// The input is trimmed, so content made only of spaces fails submitValidation.
		serviceFiles.clear();
		String content = contentEt.getText().toString().trim();

		if (currentTargetBean != null) {
			if (submitValidation(btn_function, content)) {
				if (!ValidateUtil.isEmpty(imagePath)) {// 如果有图片先上传图片
					uploadFile(btn_function, content);
				} else {
					showProgress();// 没有上传图片直接提交数据
					submitContent(content);
				}
			}
		} else {
			SysUtil.showShortToast(context, "请选择报修对象");
			btn_function.setClickable(true);
		}
	}

	/**
	 * Re-enables the button on failure, as the caller relies on it staying unclickable while a
	 * submit is in progress.
	 */
	private boolean submitValidation(final Button btn_function, String content) {
		if (ValidateUtil.isEmpty(content)) {
			SysUtil.showShortToast(context, "请输入要报修的内容");
			btn_function.setClickable(true);
			return false;
		}
		return true;
	}

	private void uploadFile(final Button btn_function, final String content) {
		// 上传照片附件
		Map<String, String> sMap = new HashMap<String, String>();
		sMap.put("FileType", "9");
		Map<Integer, File> fMap = new HashMap<Integer, File>();
		// Files are keyed 0..n-1 in the order they appear in imagePath.
		for (int i = 0; i < imagePath.size(); i++) {
			File file = new File(imagePath.get(i).getMEDIAURL());
			fMap.put(i, file);
		}
		progressDialog = new UploadProgressDialog(context);
		progressDialog.upLoadFile(HttpURL.HTTP_UploadFile, sMap, fMap, new FileRequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, List<FileAttachmentBean> resultList) {
				// An empty result list counts as a failure, so content is never posted without its
				// attachments after an upload.
				if (!ValidateUtil.isEmpty(resultList)) {
					serviceFiles.addAll(resultList);
					submitContent(content);
				} else {
					SysUtil.showShortToast(context, R.string.submit_failure);
					btn_function.setClickable(true);
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				SysUtil.showShortToast(context, R.string.submit_failure);
				btn_function.setClickable(true);
			}
		});
	}

	private void submitContent(String content) {
		// 提交内容
		Map<String, String> event = new HashMap<String, String>();
		event.put("Content", content);
		// 发布人ID
		event.put("CreatUserID", "" + userInfo.getFK_USERID());
		// 报修对象ID
		event.put("RepairUserID", "" + currentTargetBean.getFK_USERID());
		// Media is only sent when attachments exist, as a JSON array of the upload results.
		if (!ValidateUtil.isEmpty(serviceFiles)) {
			event.put("Media", gson.toJson(serviceFiles));
		}
		pushEvent(1, false, HttpURL.HTTP_SubmitProperty, event);
	}

	/**
	 * Creates the lists before any callback can use them and seeds the grid with the placeholder
	 * as its only item.
	 */
	private void init() {
		userInfo = getUsetIfor();
		targetBeans = new LinkedList<TeaAndStuBean>();
		serviceFiles = new LinkedList<FileAttachmentBean>();
		imagePath = new LinkedList<MediaBean>();

		imageAdapter = new ImageAdapter();
		image_gvex.setAdapter(imageAdapter);

		defaultItem = new MediaBean();
		imageAdapter.addItem(defaultItem);
	}

	private void findView() {
		context = getActivity();

		contentEt = (EditText) getView().findViewById(R.id.maintenance_want_et_content);
		targetTv = (TextView) getView().findViewById(R.id.maintenance_want_tv_target);
		image_gvex = (GridViewEx) getView().findViewById(R.id.maintenance_want_image_gvex);
		addImgAndVoiceTv = (TextView) getView().findViewById(R.id.maintenance_want_tv_add_img_voice);
	}

	@Override
	protected void onPicturePath(String filePath) {
		super.onPicturePath(filePath);
		if (!TextUtils.isEmpty(filePath)) {
			addImgAndVoiceTv.setVisibility(View.GONE);
			if (imagePath.size() < imageTotalNum) {
				MediaBean bean = new MediaBean();
				bean.setMEDIATYPE(0);
				bean.setMEDIAURL(filePath);
				imageAdapter.addItem(imagePath.size(), bean);
				imagePath.add(bean);
				if (imageAdapter.getCount() > imageTotalNum && imageAdapter.getAllItem().contains(defaultItem)) {
					imageAdapter.removeItem(defaultItem);
				}
			} else {
				SysUtil.showShortToast(context, "最多上传" + imageTotalNum + "张图片....");
			}
		}
	}

	@Override
	protected void onPicturePath(List<String> filePath) {
		super.onPicturePath(filePath);
		if (!ValidateUtil.isEmpty(filePath)) {
			addImgAndVoiceTv.setVisibility(View.GONE);
			// The batch is all-or-nothing: 4 existing pictures plus 3 picked gives 7, which is not
			// below 7, so none are added and a message is shown; 4 plus 2 passes.
			if (imagePath.size() + filePath.size() < (imageTotalNum + 1)) {
				for (String url : filePath) {
					MediaBean bean = new MediaBean();
					bean.setMEDIATYPE(0);
					bean.setMEDIAURL(url);
					imageAdapter.addItem(imagePath.size(), bean);
					imagePath.add(bean);
					// Checked after each insert so the placeholder leaves as soon as the sixth
					// picture lands.
					if (imageAdapter.getCount() > imageTotalNum && imageAdapter.getAllItem().contains(defaultItem)) {
						imageAdapter.removeItem(defaultItem);
					}
				}
			} else {
				SysUtil.showShortToast(context, "最多上传" + imageTotalNum + "张图片....");
			}
		}
	}

	/**
	 * GridView图片适配器
	 * 
	 */
	public class ImageAdapter extends SetBaseAdapter<MediaBean> {

		/**
		 * Reuses recycled rows through the ViewHoder stored in the view tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adpter_image_maintenance, null);
				hoder = new ViewHoder(convertView);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			MediaBean mediaBean = (MediaBean) getItem(position);
			if (mediaBean != null) {
				hoder.setVule(position, mediaBean);
			}
			return convertView;
		}

		class ViewHoder {
			ImageView image;
			LinearLayout image_ll;
			ImageView delete_image;
			TextView time;
			MediaBean mediaBean;
			int position;

			public ViewHoder(View view) {
				image = (ImageView) view.findViewById(R.id.maintenance_image);
				delete_image = ((ImageView) view.findViewById(R.id.maintenance_delete_image));
				image_ll = (LinearLayout) view.findViewById(R.id.maintenance_image_ll);

				time = (TextView) view.findViewById(R.id.maintenance_time);
			}

			/**
			 * The holder keeps the bound item, so a recycled row's delete button always acts on
			 * the item bound most recently.
			 */
			public void setVule(int position, MediaBean media) {
				this.position = position;
				mediaBean = media;
				// Placeholder branch: shows the add icon with no delete button.
				if (mediaBean.getMEDIATYPE() == -1 && ValidateUtil.isEmpty(mediaBean.getMEDIAURL())) {
					image.setVisibility(View.VISIBLE);
					image_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					time.setVisibility(View.GONE);
					AsyncLoadImage.displayLocalImage(image, "", R.drawable.icon_addpic_unfocused);
					delete_image.setVisibility(View.INVISIBLE);
				} else {
					delete_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mediaBean != null) {
								// Removing from both the adapter and imagePath keeps grid
								// positions and upload files in step.
								imageAdapter.removeItem(mediaBean);
								if (mediaBean.getMEDIATYPE() == 0) {
									imagePath.remove(mediaBean);
								}
								// Brings the placeholder back once fewer than six items remain,
								// e.g. deleting one of six pictures leaves 5 and the add tile
								// returns as the sixth item.
								if (imageAdapter.getCount() < imageTotalNum
										&& !imageAdapter.getAllItem().contains(defaultItem)) {
									imageAdapter.addItem(defaultItem);
								}
								// When only the placeholder is left, the add hint text is shown
								// again, as in clearViewContent.
								if (imagePath.size() == 0 && imageAdapter.getCount() == 1
										&& imageAdapter.getAllItem().get(0).getMEDIATYPE() == -1) {
									addImgAndVoiceTv.setVisibility(View.VISIBLE);
								}
							}
						}
					});
					delete_image.setVisibility(View.VISIBLE);
					// Only pictures with a local path are drawn; other item types keep whatever
					// the recycled row showed.
					if (mediaBean.getMEDIATYPE() == 0 && !ValidateUtil.isEmpty(mediaBean.getMEDIAURL())) {
						image.setVisibility(View.VISIBLE);
						image_ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
						time.setVisibility(View.GONE);
						AsyncLoadImage.displayLocalImage(image, mediaBean.getMEDIAURL(), R.drawable.bg_noimg);
					}
				}
			}
		}

	}

}
