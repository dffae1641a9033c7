/*
 * Shows the photo albums of the teacher's classes in a pull-to-zoom list that loads in pages, and
 * uploads picked pictures into an album. onCreate builds the header and adapter, then requests the
 * class-role list as event 0. onEventRunEnd routes each response by event type: the class handler
 * picks the current class and requests its albums as event 1, and the album handler fills the
 * adapter. The picker result and receiver code "4" reach onPicturePath, which uploads the files
 * and then posts them to the album as event 3. currentClassInfo, currentPage and photoAlbumBean
 * hold the state that these steps share.
 */
package com.obderel.flteacher.personal_center.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.PhototActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.contacts.activity.RegisterActvitiy;
import com.obderel.flteacher.contacts.activity.RelevantPhotosActivity;
import com.obderel.flteacher.contacts.bean.OtherBean;
import com.obderel.flteacher.contacts.bean.PhotoAlbum;
import com.obderel.flteacher.contacts.bean.PhotoBean;
import com.obderel.flteacher.contacts.bean.PhotoBeanResponse;
import com.obderel.flteacher.contacts.bean.ReviewedPhotoResponse;
import com.obderel.flteacher.contacts.event.LookPhotoDynamicEvent;
import com.obderel.flteacher.personal_center.adapter.AdapterClassPhoto;
import com.obderel.flteacher.personal_center.response.TeacherClassRoleInfoResponse;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SimpleSlidingAroundAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.obderel.flteacher.view.PullToZoomBase;
import com.obderel.flteacher.view.PullToZoomListViewEx;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 班级相册的Activity
 */
public class ClassPhotoNewActivity extends BaseActivity implements View.OnClickListener, PullToZoomBase.OnPullZoomListener, PullToZoomListViewEx.OnLoadMoreListener, AdapterClassPhoto.onClickPhoto, AdapterClassPhoto.OnClickPhotoListener {

	public static final String ALBUM_INFO_KEY = "checkedAlbum";
	/**
	 * Extra key under which currentClassInfo is passed to the album-creation and reviewed-photos
	 * screens.
	 */
	public static final String CLASS_INFO_KEY = "currentClass";
	private Context context;

	private TextView my_class_tv;
	/**
	 * Null until the class-role response arrives. While it is null, getPhotoAlbmData asks for the
	 * class list again instead of for albums.
	 */
	private TeacherClassRoleInfo currentClassInfo;
	/**
	 * Filled only by onGetClassInfoBack, which appends every entry whose FK_CLASSID is not -1. The
	 * class sheet maps its items onto positions in this list.
	 */
	private List<TeacherClassRoleInfo> classDataList = new ArrayList<TeacherClassRoleInfo>();
	private LinearLayout correlationss_ll;

	/**
	 * Badge in the header for the album response's TOMESUM count, hidden when that count is not
	 * positive.
	 */
	private TextView promotbg_tv;

	/**
	 * Request codes that onActivityResult matches to decide what to reload or upload.
	 */
	public static final int CREAT_ALBUM_REQUEST_CODE = 111;
	public static final int GO_PHOTOS_REQUEST_CODE = 112;
	public static final int CHOOSEPHOTO = 113;

	/**
	 * 班级相册的Adapter
	 */
	private AdapterClassPhoto classAlbumAdapter;

	/**
	 * Its footer acts as the load-more control. Its state is set after each album page through
	 * onLoadMore(boolean, String).
	 */
	private PullToZoomListViewEx class_photo_ListView;

	/**
	 * 当前页码默认从0开始
	 */
	private int currentPage = 0;
	/**
	 * 当前页面数据的条数
	 */
	private int pageSize = 10;

	/****
	 * Adapter--------------》 多班级切换的Adapter
	 *****/
	private TeacherClassAdapter2 teacherClassAdapter;

	/**
	 * findView must run before getDatas, because the responses write into the header views and the
	 * adapter that findView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classa_photo);
		findView();
		getDatas();

		EventBus.getDefault().register(this);
	}

	/**
	 * Only the string "ok" triggers a reload from page 0. Any other posted string is ignored.
	 */
	@Subscribe
	public void onEventMainThread(String type) {
		if ("ok".equals(type)) {
			currentPage=0;
			getPhotoAlbmData();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		isShowClaDialog = false;
	}

	/**
	 * The header params start at full screen width with a 16:9 height, so a 1080 px wide screen
	 * gives 607 px. The height is then replaced by the inflated header's current height before the
	 * params go to the list.
	 */
	private void findView() {
		context=this;

		class_photo_ListView = (PullToZoomListViewEx) findViewById(R.id.class_photo_ListView);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int heightPixels = dm.heightPixels;
		int widthPixels = dm.widthPixels;
		android.widget.AbsListView.LayoutParams zoom_lp = new AbsListView.LayoutParams(widthPixels, (int) (widthPixels / 16f * 9f));

		View header = View.inflate(this, R.layout.profile_head_view, null);
		zoom_lp.height = header.getHeight();
		class_photo_ListView.setHeaderLayoutParams(zoom_lp);
		my_class_tv = (TextView) header.findViewById(R.id.head_my_class_tv);
		correlationss_ll = (LinearLayout) header.findViewById(R.id.head_correlationss_ll);
		promotbg_tv = (TextView) header.findViewById(R.id.head_promotbg_tv);
		// 注册
		TextView tv_register = (TextView) header.findViewById(R.id.head_tv_register);
		tv_register.setText("我的相册");
		// The badge stays hidden until an album response reports a positive TOMESUM.
		promotbg_tv.setVisibility(View.GONE);
		my_class_tv.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		correlationss_ll.setOnClickListener(this);
		/** 缩放布局 **/
		View.inflate(this, R.layout.profile_zoom_view, null);

		class_photo_ListView.setHeaderView(header);
		class_photo_ListView.addFooterView(true);
		class_photo_ListView.setZoomEnabled(false);
		class_photo_ListView.setOnLoadListener(this);
		// The footer starts with false and an empty label until the first album page decides its
		// state.
		class_photo_ListView.onLoadMore(false, "");

		classAlbumAdapter = new AdapterClassPhoto(this, "ok");
		// Two listeners are registered: onClickPhoto(View, View) starts an upload into an album,
		// and onClickPhoto(List, int) opens the big-picture viewer.
		classAlbumAdapter.setClickPhotoListener(this);
		classAlbumAdapter.setUserBoobelan(false);
		classAlbumAdapter.setOnClickPhotoListener(this);
		class_photo_ListView.setAdapter(classAlbumAdapter);

		findViewById(R.id.class_photo_back_ll).setOnClickListener(this);
		findViewById(R.id.head_photo_add_iv).setOnClickListener(this);

	}

	/**
	 * currentPage already points at the next page after the last non-empty response, so this call
	 * simply continues from there.
	 */
	@Override
	public void onLoadMore() {
		getPhotoAlbmData();
	}

	@Override
	public void onUITelit(int itme) {
	}

	@Override
	public void onPullZooming(int newScrollValue) {

	}

	/** 下拉刷新 **/
	@Override
	public void onPullZoomEnd() {

		// Resetting to page 0 makes the next album response replace the adapter contents instead
		// of appending to them. Album creation and the upload response also use this as a full
		// refresh.
		currentPage = 0;
		getPhotoAlbmData();

	}

	/**
	 * Requests the class-role list as event 0. With no logged-in teacher no request is made, and
	 * the screen stays empty.
	 */
	private void getDatas() {
		TeacherBean teacherBean = getUsetIfor();
		if (teacherBean != null) {
			Map<String, String> map = new HashMap<>();
			map.put("UserID", teacherBean.getFK_USERID() + "");
			pushEvent(0, false, HttpURL.HTTP_TEACHERCLASSROLE, map);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_photo_back_ll:
			finish();
			break;
		case R.id.head_photo_add_iv:
			// Only ROLECODE 2 may create an album from this button. Every other role, and a
			// missing class, gets the no-permission toast.
			if (currentClassInfo != null && currentClassInfo.getROLECODE() == 2) {
				Intent intentC = new Intent(this, CreatAlbumActivity.class);
				intentC.putExtra(CLASS_INFO_KEY, currentClassInfo);
				startActivityForResult(intentC, CREAT_ALBUM_REQUEST_CODE);
			} else {
				SysUtil.showShortToast(context, "您没有创建相册的权限....");
			}

			break;
		case R.id.head_my_class_tv:
			// The class sheet opens only after the class list has loaded with at least one entry.
			if (classDataList != null && classDataList.size() > 0) {
				photoActionSheetDialog();
			}
			break;
		case R.id.head_tv_register:
			if (currentClassInfo != null) {
				RegisterActvitiy.launch(this, currentClassInfo);
			}
			break;
		case R.id.head_correlationss_ll:
			if (currentClassInfo != null) {
				// ROLECODE 2 opens the review screen with the class as an extra. Other roles open
				// the related-photos screen.
				if (currentClassInfo.getROLECODE() == 2) {
					Intent intent = new Intent(this, ReviewedPhotosActivity.class);
					intent.putExtra(CLASS_INFO_KEY, currentClassInfo);
					startActivity(intent);
				} else {
					RelevantPhotosActivity.launch(this, currentClassInfo);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests one page of albums for the current class as event 1, sending PageNO and PageSize
	 * from the fields. When no class is chosen yet, the class list is fetched instead, and its
	 * handler requests the albums afterwards.
	 */
	private void getPhotoAlbmData() {// GetClassAlbumWithClassID
		if (currentClassInfo != null) {
			Map<String, String> map = new HashMap<>();
			map.put("ClassID", currentClassInfo.getFK_CLASSID() + "");
			map.put("UserID", getUsetIfor().getFK_USERID() + "");
			map.put("UserType", "1");
			map.put("PageNO", currentPage + "");
			map.put("PageSize", pageSize + "");
			pushEvent(1, false, HttpURL.HTTP_GetClassAlbumWithClassID2, map);
		} else {
			getDatas();
		}

	}

	@Override
	public void onEventRunEnd(int eventType, String result) {
		super.onEventRunEnd(eventType, result);
		switch (eventType) {
		case 0:
			onGetClassInfoBack(eventType, result);
			break;
		case 1:
			onGetPhotoAlbumInfoBack(result);
			break;
		case 3:
			onUpLoadPhotoBack(result);
			break;

		default:
			break;
		}
	}

	/**
	 * 上传照片
	 * @param result
     */
	private void onUpLoadPhotoBack(String result) {
		// The album list is refreshed from page 0 whatever the outcome. Only a parsed response
		// with code 200 counts as success, while a null response, code 0 or any other code shows
		// the failure toast.
		onPullZoomEnd();
		ReviewedPhotoResponse response = gson.fromJson(result, ReviewedPhotoResponse.class);
		if (response != null && response.getCode() != 0) {
			if (response.getCode() == 200) {
				showToast(1);
			} else {
				showToast(0);
			}
		} else {
			showToast(0);
		}
	}

	/**
	 * 获取班级专辑
	 * @param result
     */
	private void onGetPhotoAlbumInfoBack(String result) {
		// Badge example: a TOMESUM of 4 shows "4", and a TOMESUM of 12 shows "9+".
		PhotoBeanResponse response = gson.fromJson(result, PhotoBeanResponse.class);

		if (response != null && response.getResponse() != null && response.getResponse().getTOMESUM() > 0) {
			promotbg_tv.setVisibility(View.VISIBLE);
			if (response.getResponse().getTOMESUM() > 9) {
				promotbg_tv.setText("9+");
			} else {
				promotbg_tv.setText(response.getResponse().getTOMESUM() + "");
			}
		} else {
			promotbg_tv.setVisibility(View.GONE);
		}

		if (response != null && response.getResponse() != null && response.getResponse().getCLASSALBU() != null) {
			if (response.getResponse().getCLASSALBU().size() > 0) {
				// currentPage is counted from zero and is incremented after each non-empty page.
				// With a pageCount of 3, loading the third page makes currentPage 3, so the footer
				// switches to its end-of-list text.
				pageCount = response.pageCount;
				// The first page replaces the adapter contents, and later pages are appended.
				if (currentPage == 0) {
					classAlbumAdapter.replaceAll(response.getResponse().getCLASSALBU());
				} else {
					classAlbumAdapter.addAll(response.getResponse().getCLASSALBU());
				}
				currentPage++;
				if (currentPage == pageCount) {
					class_photo_ListView.onLoadMore(false, getResources().getString(R.string.p2refresh_end_load_more));
				} else {
					class_photo_ListView.onLoadMore(true, "点击" + getResources().getString(R.string.p2refresh_head_load_more));
				}

				classAlbumAdapter.setCurrentClassInfo(currentClassInfo);
				classAlbumAdapter.notifyDataSetChanged();

			} else {
				// An empty page with a message clears the adapter only when it is page 0. The
				// footer still offers the clickable load-more text.
				if (response != null && !TextUtils.isEmpty(response.getMsg()) && currentPage == 0) {
					classAlbumAdapter.replaceAll(response.getResponse().getCLASSALBU());
				}
				class_photo_ListView.onLoadMore(true, "点击" + getResources().getString(R.string.p2refresh_head_load_more));
			}

		} else {
			// With no album list at all, the footer is disabled and the existing items are kept.
			// The adapter is only notified when this was a page-0 request.
			class_photo_ListView.onLoadMore(false, "");
			
			if(currentPage == 0){
				classAlbumAdapter.notifyDataSetChanged();
			}
			
		}
	}

	/**
	 * 获取班级的信息
	 * @param eventType
	 * @param result
     */
	@SuppressWarnings("unchecked")
	private void onGetClassInfoBack(int eventType, String result) {

		// Entries with FK_CLASSID -1 are skipped, and the first remaining class is the default.
		// The first class with ROLECODE 2 overrides that default, so the list [role 1, role 2]
		// selects the second class and sets pageSize to 9. A chosen class with ROLECODE 0 leaves
		// the header label untouched and requests no albums.
		TeacherClassRoleInfoResponse response = (TeacherClassRoleInfoResponse) ParseUtils.parseJson(result, TeacherClassRoleInfoResponse.class);

		if (response != null && response.getResponse() != null && response.getResponse().size() > 0) {
			for (TeacherClassRoleInfo t : (List<TeacherClassRoleInfo>) (List) response.getResponse()) {
				if(t.getFK_CLASSID()!=-1){
					classDataList.add(t);
				}
			}
			if (classDataList.size() > 0) {
				currentClassInfo = classDataList.get(0);
			}

			for (TeacherClassRoleInfo teacherClassInfo : classDataList) {
				if (teacherClassInfo.getROLECODE() == 2) {
					currentClassInfo = teacherClassInfo;
					break;
				}
			}

			if (currentClassInfo != null && currentClassInfo.getROLECODE() != 0) {
				my_class_tv.setVisibility(View.VISIBLE);
				my_class_tv.setText(currentClassInfo.getGRADENAME() + currentClassInfo.getCLASSNAME());
				if(currentClassInfo.getROLECODE() == 2){
					pageSize = 9;
				}else{
					pageSize = 10;
				}
				getPhotoAlbmData();
			}

		}

	}

	/**
	 * Collects the FK_CLASSID -1 entries first and removes them afterwards, so the list is never
	 * changed while it is being iterated by index. remove(Object) uses equals and drops the first
	 * matching entry for each collected item.
	 */
	private void removeUnUseItem(List<TeacherClassRoleInfo> classDataList2) {

		List<TeacherClassRoleInfo> listTemp = new ArrayList<>();
		for (int i = 0; i < classDataList2.size(); i++) {
			TeacherClassRoleInfo t = classDataList2.get(i);
			if (t != null && t.getFK_CLASSID() == -1) {
				listTemp.add(t);
			}
		}
		for (int i = 0; i < listTemp.size(); i++) {
			classDataList2.remove(listTemp.get(i));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent is ignored entirely, whatever its request code.
		if (data != null) {
			switch (requestCode) {
			case CREAT_ALBUM_REQUEST_CODE:
				onPullZoomEnd();
				break;
			case GO_PHOTOS_REQUEST_CODE:
				// Returning from the photos screen reloads from the first page, which has the same
				// effect as onPullZoomEnd.
				currentPage = 0;
				getPhotoAlbmData();
				break;
			case CHOOSEPHOTO:
				@SuppressWarnings("unchecked")
				List<String> dataList = (List<String>) data.getSerializableExtra("list");
				if(dataList != null && dataList.size() > 0) {
					if (dataList != null && dataList.size() > 0) {
						onPicturePath(dataList);
					}
				}
				break;

			default:
				break;
			}
		}
	}


	@Override
	public void onExceptionEolor(int eventType, String result) {
		super.onExceptionEolor(eventType, result);
	}
	/**
	 * Row holder and album of the last tapped upload button. They are set in onClickPhoto and read
	 * when an upload finishes.
	 */
	private AdapterClassPhoto.ViewHander viewHander;

	private PhotoBean photoAlbumBean;

	/**
	 * The clicked view's tag carries the album, and the second view's tag carries its row holder.
	 * The picker opens only when an album is present, and its result comes back under CHOOSEPHOTO.
	 */
	@Override
	public void onClickPhoto(View v,View date) {
		viewHander = (AdapterClassPhoto.ViewHander) date.getTag();
		photoAlbumBean=(PhotoBean) v.getTag();
		if(photoAlbumBean!=null) {
			//进入相册
			Intent intent = new Intent(this, PhototActivity.class);
			intent.putExtra("from", "HOMEWORK");
			intent.putExtra("photoNum", 9);
			startActivityForResult(intent, CHOOSEPHOTO);
		}
	}

	/**
	 * Picked files are uploaded only after an album has been chosen by a row tap.
	 */
	@Override
	protected void onPicturePath(final List<String> filePath) {
		if(photoAlbumBean!=null){
			UpLoadPicThread(filePath);
		}
	}
	UploadProgressDialog progressDialog;
	/**
	 * Each path becomes a File keyed by its index, so three paths give keys 0, 1 and 2. A new
	 * progress dialog is created for each upload and sends the files with the fixed FileType
	 * field.
	 */
	private void UpLoadPicThread(final List<String> filePath){
		final Map<String, String> sMap = new HashMap<>();
		final Map<Integer, File> vMap = new HashMap<>();
		sMap.put("FileType", "7");
		if (!ValidateUtil.isEmpty(filePath)) {
			for (int i = 0; i < filePath.size(); i++) {
				vMap.put(i, new File(filePath.get(i)));
			}
		}
		progressDialog =new UploadProgressDialog(this);

		progressDialog.upLoadFile(HttpURL.HTTP_UploadFile, sMap, vMap, new FileRequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, List<FileAttachmentBean> resultList) {
				// The returned attachment list is sent as JSON in "Media" as request type 3. An
				// empty list is shown as a failure.
				if(resultList!=null&&resultList.size()>0) {
					String picData=gson.toJson(resultList);
					Map<String, String> map = new HashMap<>();
					map.put("ClassAlbumid", "" + photoAlbumBean.getCLASSALBUMID());
					// The creator ID is taken from the current class entry, not from the logged-in
					// teacher lookup used in other requests.
					map.put("CreateUserID", "" + currentClassInfo.getFK_USERID());
					map.put("Media", picData);
					pushEvent(3, false, HttpURL.HTTP_UploadClassAlbumPhoto, map);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} else {
					showToast(0);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast(0);
			}
		});

	}

	/**
	 * An argument of 1 means success, and any other value means failure. On success, ROLECODE 2
	 * sees a plain success message while other roles are told to wait for review, which reads
	 * currentClassInfo.
	 */
	private void showToast(int i) {
		if (i == 1) {
			// 成功
			if (currentClassInfo.getROLECODE() == 2) {
				SysUtil.showShortToast(this, "上传成功");
			} else {
				SysUtil.showShortToast(this, "上传成功，请等待审核!");
			}

		} else {
			// 不成功
			SysUtil.showShortToast(this, "上传失败!");
		}

	}
	private List<String> mFilePath;

	/**
	 * Closes the progress indicator first. On success for ROLECODE 2 with a tapped row, the
	 * album's photos are replaced by entries built from the dataList paths as small-photo URLs,
	 * and the row is redrawn through its holder.
	 */
	private void onUpBackByStatus(int i, OtherBean otherBean) {
		closeProgress();
		if (i == 1) {
			// 成功
			if (currentClassInfo.getROLECODE() == 2) {
				if(photoAlbumBean!=null&&viewHander!=null){
					List<PhotoAlbum> photo=new ArrayList<>();
					for (String path:dataList) {
						PhotoAlbum photoAlbum=new PhotoAlbum();
						photoAlbum.setSMALLPHOTOURL(path);
						photo.add(photoAlbum);
					}
					photoAlbumBean.setCLASSALBUMPHOTO(photo);
					viewHander.setVauleUptate(photoAlbumBean);
				}
				SysUtil.showShortToast(this, "上传成功");
			} else {
				SysUtil.showShortToast(this, "上传成功，请等待审核!");
			}

		} else {
			// 不成功
			SysUtil.showShortToast(this, "上传失败!");
		}
	}
	/**
	 * Paths last delivered by the receiver's code "4"; the picker result in onActivityResult does
	 * not set this field.
	 */
	private List<String> dataList=new ArrayList<>();
	/**
	 * Sends the big-photo URLs of at most the first three photos to the viewer, so a list of five
	 * yields three URLs. The page value is passed through unchanged, and an empty or null list
	 * does nothing.
	 */
	@Override
	public void onClickPhoto(List<PhotoAlbum> list, int page) {
		if(list!=null&&list.size()>0){
			List<String> listImg=new ArrayList<>();
			for (int i=0;i<list.size();i++){
				listImg.add(list.get(i).getBIGPHOTOURL());
				if(i>=2){
					break;
				}
			}
			toLookBigPicture(listImg,page,true);

		}


	}

	/**
	 * Acts on the "type" extra. "1" switches to the class in "infor" when it differs from the
	 * current one, "2" opens album creation for any role other than 0, "3" reloads from page 0,
	 * and "4" uploads the paths in "list". Roles of 0 get a no-permission toast instead.
	 */
	public class ClassPhotoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			String code = intent.getStringExtra("type");
			if (code.equals("1")) {

				TeacherClassRoleInfo item = (TeacherClassRoleInfo) intent.getSerializableExtra("infor");
				if (!item.equals(currentClassInfo)) {
					currentClassInfo = item;
					if (currentClassInfo.getROLECODE() != 0) {
						currentPage = 0;
						getPhotoAlbmData();
					} else {
						SysUtil.showShortToast(receiverContext, "您没有查看相册的权限....");
					}
				}

			} else if (code.equals("2")) {
				if (currentClassInfo != null && currentClassInfo.getROLECODE() != 0) {
					Intent intentC = new Intent(ClassPhotoNewActivity.this, CreatAlbumActivity.class);
					intentC.putExtra(CLASS_INFO_KEY, currentClassInfo);
					startActivityForResult(intentC, CREAT_ALBUM_REQUEST_CODE);
				} else {
					SysUtil.showShortToast(receiverContext, "您没有创建相册的权限....");
				}
			} else if (code.equals("3")) {
				if (currentClassInfo != null && currentClassInfo.getROLECODE() != 0) {
					currentPage = 0;
					getPhotoAlbmData();
				} else {
					SysUtil.showShortToast(receiverContext, "您没有查看相册的权限....");
				}
			}else if(code.equals("4")){
				dataList = (List<String>) intent.getSerializableExtra("list");
				if (dataList != null && dataList.size() > 0) {
					onPicturePath(dataList);
				}
			}
		}
	}

	/**
	 * Renders each class as a card with a random background colour, the shortened grade name and
	 * the class name.
	 */
	class TeacherClassAdapter2 extends SimpleSlidingAroundAdapter<TeacherClassRoleInfo> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.getViewHolder(context, convertView, parent, R.layout.item_class_grade, position);
			TeacherClassRoleInfo t = (TeacherClassRoleInfo) getItem(position);
			if (t != null) {
				LinearLayout layout = (LinearLayout) holder.getView(R.id.background_iv);
				layout.setBackgroundResource(SysUtil.randomColorValue());
				holder.setText(R.id.grade_tv, formatGrad(t.getGRADENAME()));
				holder.setText(R.id.class_tv, t.getCLASSNAME());
			}

			return holder.getConvertView();
		}

		/**
		 * Only a grade name of exactly five characters is cut to the characters at indexes 2 and
		 * 3, so "ABCDE" becomes "CD". Every other length is returned unchanged.
		 */
		private String formatGrad(String grader) {

			if (grader.length() == 5) {
				grader = (String) grader.subSequence(2, 4);
			}

			return grader;
		}
	}

	/**
	 * 点击切换班级
	 */
	private static boolean isShowClaDialog = false;

	/**
	 * The static flag blocks a second sheet while one is open, across all instances of this
	 * activity. The dismiss listener clears it, and onDestroy clears it when the activity goes
	 * away with the sheet still open.
	 */
	private synchronized void photoActionSheetDialog() {

		if (classDataList != null) {
			if (!isShowClaDialog) {
				// Entries with FK_CLASSID -1 are removed before the sheet is built, so sheet items
				// and list positions line up.
				removeUnUseItem(classDataList);
				isShowClaDialog = true;
				ActionSheetDialog dialog = new ActionSheetDialog(this);
				dialog.builder();
				// The sheet cannot be cancelled by back or by touching outside it.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				for (final TeacherClassRoleInfo t : classDataList) {
					dialog.addSheetItem(t.getGRADENAME() + t.getCLASSNAME(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The click index is treated as one-based, so item 1 maps to list
							// position 0.
							TeacherClassRoleInfo roleInfo = classDataList.get(which - 1);
							if (!roleInfo.equals(currentClassInfo)) {
								currentClassInfo = roleInfo;
								// A class with ROLECODE 0 still becomes current and updates the
								// label, but its albums are not requested. Only the toast is
								// shown.
								if (currentClassInfo.getROLECODE() != 0) {
									currentPage = 0;
									getPhotoAlbmData();
								} else {
									SysUtil.showShortToast(context, "您没有查看相册的权限....");
								}
								my_class_tv.setText(currentClassInfo.getGRADENAME() + currentClassInfo.getCLASSNAME());
							}
						}
					});
				}
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						isShowClaDialog = false;
					}
				});
				dialog.show();
			}
		}

	}
	/**
	 * Any such event reloads the current class's albums from page 0.
	 */
	@Subscribe
	public void onEventMainThread(LookPhotoDynamicEvent event) {
		currentPage=0;
		getPhotoAlbmData();
	}
}
