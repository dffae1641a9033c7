/*
 * Shows the photos of one class album in a two-column staggered grid, fetched twenty per page, and
 * lets the user upload, delete, rename and re-cover the album. Each server call goes through
 * pushEvent with a request code (0 fetch, 1 delete album, 2 delete photos, 3 record uploaded
 * photos, 4 rename), and onEventRunEnd routes each reply to its handler by that code. Users whose
 * class role code is 2 get a manage popup, while other roles upload directly and are told their
 * photos await review. The flags isCheckingPhoto and isDeletePhoto decide whether a grid tap opens
 * the viewer, toggles a photo for deletion or picks a cover. Changes are reported back through
 * result code 112 on leaving and an EventBus "ok" post.
 */
package com.obderel.flteacher.personal_center.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.contacts.bean.OtherBean;
import com.obderel.flteacher.contacts.bean.PhotoBean;
import com.obderel.flteacher.contacts.bean.ReviewedPhotoResponse;
import com.obderel.flteacher.personal_center.adapter.ClassAlbumPhotoAdapter;
import com.obderel.flteacher.personal_center.adapter.RecycleItemsClickListener;
import com.obderel.flteacher.personal_center.adapter.SpacesItemDecoration;
import com.obderel.flteacher.personal_center.bean.ClassAlbumPhotoBean;
import com.obderel.flteacher.personal_center.response.AlbumPhotoResponse;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;
import com.obderel.flteacher.view.poupwindows.PopWindowModifyAlbumName;
import com.obderel.flteacher.view.poupwindows.PopwindowPhotoManage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.greenrobot.eventbus.EventBus;

/**
 * Suppressed because UpLoadPicThread keys its files by Integer in a HashMap.
 */
@SuppressLint({"UseSparseArrays" })
public class ClassAlbumPhotosActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,RecycleItemsClickListener{

	private TextView tvBack,tvTitle,tvTip;
	private Button butFunction;
	private RecyclerView pgvPhotos;
	
	private UploadProgressDialog progressDialog ;
	// Backing list shared with mAdapter; it is assigned only in init and then changed in place, so
	// the adapter keeps seeing the same instance.
	private List<ClassAlbumPhotoBean> listPhotos;
	private ClassAlbumPhotoAdapter mAdapter;
	private PhotoBean photoAlbumBean;
	// currentPage is the next page to request; it starts at 0, rises by one per non-empty reply,
	// and is reset to 0 by refresh, reload, photo deletion and a role-2 upload so the list is
	// rebuilt.
	private int currentPage=0,pageSize=20;
	private TeacherClassRoleInfo currentClassInfo;
	// Selection mode: when true, a grid tap toggles a photo for deletion (isDeletePhoto true) or
	// picks the cover (false) instead of opening the viewer.
	private boolean isCheckingPhoto;
	private SwipeRefreshLayout swipeRefreshLayout;
	private PopwindowPhotoManage popwindowPhotoManage;
	
	private TeacherBean userInfo;
	// onBackNeedRefrenshAlbum is set after a successful change so that leaving returns result code
	// 112.
	private boolean onBackNeedRefrenshAlbum=false,isDeletePhoto=true;
	
	//实现上拉加载更新处理数据
     private int lastVisibleItem=0;
	private RelativeLayout llOnNoData;
	private String mIsShow;
	private PopWindowModifyAlbumName popWindowModifyAlbumName;
	// When true, photos come from the per-user endpoint filtered by the current user's ID instead
	// of the whole class album.
	private boolean userBoobelan = false;
	// Set false after an empty page, which stops scroll-triggered loading until a later fetch
	// returns photos.
	private boolean upload=true;
	// Name typed at submit time, applied to the bean and title only after the rename reply
	// succeeds.
	private String modifyedAlbumName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_album_photos);
		// Must run first: the later steps read the album and class beans it fills.
		getIntentData();
		initViews();
		// init creates mAdapter and loads userInfo, so it must come before getPhotoDatas, which
		// reads userInfo in per-user mode, and before initEvents, which attaches the click
		// listener to mAdapter.
		init();
		getPhotoDatas(userBoobelan);
		initEvents();
	}
	
	 /**
	  * 接收上一个页面传来的数据
     */
	private void getIntentData() {
		
		Intent intent = getIntent();
		if(intent!=null){
			
			photoAlbumBean = (PhotoBean) intent.getSerializableExtra("checkedAlbum");
			currentClassInfo = (TeacherClassRoleInfo) intent.getSerializableExtra("currentClass");
			
			userBoobelan = intent.getBooleanExtra("userBoobelan", false);
			mIsShow = intent.getStringExtra("isShow");
			
			// Both extras are required; if either is missing the screen shows a toast and
			// finishes.
			if(photoAlbumBean==null||currentClassInfo==null){
				
				SysUtil.showShortToast(this, "获取相册数据失败");
				finish();
			}
		}else{
			
			SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "获取相册数据失败");
			finish();
		}
	}


	// Requests page currentPage of pageSize photos under request code 0; with currentPage 2 and
	// pageSize 20 this asks for PageNO 2. The reply is handled in onGetAlbumPhotoDadaBack.
	private void getPhotoDatas(boolean userBoobelan) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("ClassAlbumID", photoAlbumBean.getCLASSALBUMID()+"");
		map.put("PageNO", currentPage+"");
		map.put("PageSize", pageSize+"");
		if (userBoobelan) {
			map.put("UserID", userInfo.getFK_USERID()+"");
			pushEvent(0, HttpURL.HTTP_GetMyPhotosWithAlbum, map);
		} else {
			pushEvent(0, HttpURL.HTTP_GetClassAlbumPhotosWithClassAlbumID, map);
		}
	}

	
	private void initViews() {
		
		tvBack = (TextView) findViewById(R.id.text_back);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		tvTitle = (TextView) findViewById(R.id.title_text_tv);
		butFunction = (Button) findViewById(R.id.btn_function);
		llOnNoData = (RelativeLayout) findViewById(R.id.rl_default_no_data);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		pgvPhotos = (RecyclerView) findViewById(R.id.gv_ablum_photo);
		
		// Two columns, scrolling vertically.
		pgvPhotos.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
		
		findViewById(R.id.but_reload).setOnClickListener(this);
		
	}


	private void initEvents() {
		
		tvBack.setOnClickListener(this);
		butFunction.setOnClickListener(this);
		mAdapter.setRecycleItemClickListener(this);
		
		swipeRefreshLayout.setOnRefreshListener(this);
		
		//滑动到底部且停止时加载下一页
		pgvPhotos.setOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				
				super.onScrollStateChanged(recyclerView, newState);
				// lastVisibleItem holds the list size recorded by onScrolled rather than a
				// position, so once a scroll settles this compares that size with the adapter
				// count; upload blocks further requests after an empty page.
				if(newState == RecyclerView.SCROLL_STATE_IDLE 
					&& lastVisibleItem==mAdapter.getItemCount()
					&& currentClassInfo!=null
					&& upload ){
					
					getPhotoDatas(userBoobelan);
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem=listPhotos.size();
			}
		});	
	}
	

	private void init() {
		butFunction.setVisibility(View.VISIBLE);
		// The action button is shown only when the caller passed isShow as "ok".
		if ("ok".equals(mIsShow)) {
			butFunction.setVisibility(View.VISIBLE);
		} else {
			butFunction.setVisibility(View.GONE);
		}
		
		// Role code 2 gets the manage label and popup; any other role gets the upload label and
		// goes straight to picking photos.
		if(currentClassInfo.getROLECODE()==2){
			
			butFunction.setText(getString(R.string.manage));
		}else{
			butFunction.setText(getString(R.string.uploading));
		}
		tvTitle.setText(photoAlbumBean.getALBUMNAME());
		listPhotos = new ArrayList<ClassAlbumPhotoBean>();
		mAdapter=new ClassAlbumPhotoAdapter(this, listPhotos);
		pgvPhotos.setAdapter(mAdapter);
		SpacesItemDecoration decoration=new SpacesItemDecoration(15);
		pgvPhotos.addItemDecoration(decoration);
		userInfo = getUsetIfor();
	}

	@Override
	public void onRefresh() {
		if(currentClassInfo!=null){
			// Starting over at page 0 makes the reply handler clear the list before adding the new
			// page.
			currentPage=0;
			getPhotoDatas(userBoobelan);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_reload:
			if (currentClassInfo != null) {
				
				currentPage = 0;
				getPhotoDatas(userBoobelan);
			}
			break;
		case R.id.text_back:
			if(onBackNeedRefrenshAlbum){
				// 112 tells the caller the album changed; when nothing changed no result is set.
				setResult(112, new Intent());
			}
			finish();
			break;
		case R.id.btn_function:
			
			if(currentClassInfo.getROLECODE()==2){
				
				// After delete is chosen from the popup the button reads 完成, so this second press
				// submits the checked photos.
				if(isCheckingPhoto&&isDeletePhoto){
					
					deletePhoto();
				}
				else
				{
					// Any other state, including cover selection, is cancelled before the popup is
					// shown.
					isCheckingPhoto=false;
					tvTip.setVisibility(View.GONE);
					if(popwindowPhotoManage==null){
						popwindowPhotoManage=new PopwindowPhotoManage(this, new OnItemClickListenerForCheckManage());
						popwindowPhotoManage.showAtLocation(butFunction, Gravity.BOTTOM, 0, 0);
					}else{
						popwindowPhotoManage.showAtLocation(butFunction, Gravity.BOTTOM, 0, 0);
					}
				}
			}else{
				
				checkPhotoUpLoad();
			}
			
			break;
		default:
			break;
		}
	}
	

   @Override
public void onItemClick(int position) {
	   if(isCheckingPhoto){
		
		   if(isDeletePhoto){
				
				checkedPhotoForDelete(position);
			}else{
				
				modifyAlbumPoster(position);
			}
	   }else{
		   // The viewer receives every photo's large URL in list order and opens at the tapped
		   // position.
		   List<String> list =new ArrayList<String>();
		   for(int i=0;i<listPhotos.size();i++){
			   list.add(listPhotos.get(i).getBIGPHOTOURL());
		   }
		   toLookBigPicture(list, position, true);
	   }
	}
   // Same dispatch as onItemClick, for AdapterView-based lists.
   private class OnItemClickListenerForCheckPhoto implements AdapterView.OnItemClickListener{

	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isCheckingPhoto){
				
				if(isDeletePhoto){
					
					checkedPhotoForDelete(position);
				}else{
					
					modifyAlbumPoster(position);
				}
			}
			else{
				
				List<String> list =new ArrayList<String>();
				for(int i=0;i<listPhotos.size();i++){
					
					list.add(listPhotos.get(i).getBIGPHOTOURL());
				}
				toLookBigPicture(list, position, true);
			
			}
		}
		
	}
   private class OnPomissinClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			EditText etContent = popWindowModifyAlbumName.getEditText();
			modifyedAlbumName = etContent.getText().toString();
			if (TextUtils.isEmpty(modifyedAlbumName)) {
				SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "请输入相册名");
			}
			else{
				// Only space characters are removed for this check, so a name of three spaces is
				// rejected, while " a b " passes and is sent unchanged, spaces included.
				String replaceAll = etContent.getText().toString().replaceAll(" ", "");
				if (TextUtils.isEmpty(replaceAll)) {
					SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "请输入相册名");
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("AlbumName", modifyedAlbumName);
					map.put("ClassAlbumID", photoAlbumBean.getCLASSALBUMID() + "");
					map.put("UserID", currentClassInfo.getFK_USERID() + "");
					
					// Request code 4; the reply is handled by onModifyAlbumNameBack.
					pushEvent(4, true, HttpURL.HTTP_RenameClassAlbum, map);
				}
			}
		}
	}
   
   // The popup is built once with the album name at that time and reused on later calls.
   private void showModifyPopWindow() {
	 	
	 	if(popWindowModifyAlbumName==null){
	 		
				 		popWindowModifyAlbumName = new PopWindowModifyAlbumName(this, photoAlbumBean.getALBUMNAME(), new OnPomissinClickListener());
			 	}
	 	popWindowModifyAlbumName.showAtLocation(pgvPhotos, Gravity.BOTTOM, 0, 0);
	}

	// Ends cover-selection mode and hides the tip.
	private void modifyAlbumPoster(int position) {
		
		   tvTip.setVisibility(View.GONE);
		   isCheckingPhoto=false;
	}
	
	// Toggles the tapped photo, then counts every checked photo; if the count drops to 0, for
	// example one photo checked and then tapped again, selection mode ends and the button reverts
	// to 管理.
	private void checkedPhotoForDelete(int position){
		
		   ClassAlbumPhotoBean currentPhoto = listPhotos.get(position);
		   currentPhoto.setChecked(!currentPhoto.isChecked());
		   mAdapter.notifyDataSetChanged();
		   int checkedCount=0;
		   for(int i=0;i<listPhotos.size();i++){
			   
				ClassAlbumPhotoBean photoBean = listPhotos.get(i);
				if(photoBean.isChecked()){
					checkedCount++;
				}
			}
		 if(checkedCount==0&&isCheckingPhoto){
				
				isCheckingPhoto=false;
				tvTip.setVisibility(View.GONE);
				butFunction.setText("管理");
			}
	}
	
	// Collects the IDs of checked photos and drops each one's cached image; with none checked it
	// only warns and stays in selection mode.
	private void deletePhoto() {
		List<String> list =new ArrayList<String>();
		for(int i=0;i<listPhotos.size();i++){
			ClassAlbumPhotoBean photoBean = listPhotos.get(i);
			if(photoBean.isChecked()){
				list.add(photoBean.getFK_CLASSALBUMPHOTOID());
				//清除缓存
				FinalBitmap.create(this).clearCache(photoBean.getPHOTOURL());
			}
		}
		if(list.size()==0){
			
			SysUtil.showShortToast(this, "请选择您要删除的照片！");
		}else{
			
			isCheckingPhoto=false;
			butFunction.setText("管理");
			tvTip.setVisibility(View.GONE);
			// The IDs are sent as one JSON array string, so two checked photos give a two-element
			// array, under request code 2.
			String photoIds = gson.toJson(list);
			Map<String, String> map = new HashMap<String,String>();
			map.put("ClassAlbumPhotoIDs", photoIds);
			map.put("UserID", currentClassInfo.getFK_USERID()+"");
			
			pushEvent(2, true, HttpURL.HTTP_DeleteClassAlbumPhotos, map);
		}
	}

	// Asks for confirmation; only the positive button sends request 1 with the album ID.
	public void deleteAlbum() {
		new AlertDialog.Builder(this)
		.setTitle("确认删除相册？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("ClassAlbumID", ""+photoAlbumBean.getCLASSALBUMID());
				
				pushEvent(1, true, HttpURL.HTTP_DeleteClassAlbum, map);
			}
		}).setNegativeButton("取消", null).show();
		
	}

	// Handles the manage popup rows by position: 0 upload, 1 delete mode, 2 delete album, 3
	// rename, 4 cover mode.
	private class OnItemClickListenerForCheckManage implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			popwindowPhotoManage.dismiss();
			switch (position) {
			//上传
			case 0:
				checkPhotoUpLoad();
				break;
			//删除
			case 1:
				// With no photos, delete mode is not entered and nothing is shown.
				if(listPhotos.size()>0){
					tvTip.setText("点击选择您要删除的照片");
					tvTip.setVisibility(View.VISIBLE);
					isCheckingPhoto=true;
					isDeletePhoto=true;
					butFunction.setText("完成");
				}
				break;
			//删除相册
			case 2:
				deleteAlbum();
				break;
			case 3:
				showModifyPopWindow();
				break;
				//设置封面
			case 4:
				// Cover mode, unlike delete mode, warns when the album is empty.
				if(listPhotos.size()>0){
					tvTip.setText("点击照片可指定为相册封面");
					tvTip.setVisibility(View.VISIBLE);
					isCheckingPhoto=true;
					isDeletePhoto=false;
				}else{
					SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "该相册无照片可设置为封面");
				}
				break;
			default:
				break;
			}
		}
	}

	
	private void checkPhotoUpLoad() {
		
		   onPicList(9);
	}
	@Override
    protected void onPicturePath(List<String> filePath) {
    	super.onPicturePath(filePath);
    	UpLoadPicThread(filePath);
    }
    
	// Sends all files in one request keyed by index 0 to n-1, then on success posts the returned
	// attachment list as JSON under request code 3 to attach the files to this album.
	private void UpLoadPicThread(List<String> filePath){
		Map<String, String> sMap = new HashMap<String, String>();
		Map<Integer, File> vMap = new HashMap<Integer, File>();
		sMap.put("FileType","7");
		
		// A null or empty path list still sends the request, with no files.
		if(!ValidateUtil.isEmpty(filePath)){
			for(int i=0;i<filePath.size();i++){
				vMap.put(i, new File(filePath.get(i)));
			}
		}
		
		progressDialog=new UploadProgressDialog(ClassAlbumPhotosActivity.this);
		progressDialog.upLoadFile(HttpURL.HTTP_UploadFile, sMap, vMap, new FileRequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, List<FileAttachmentBean> resultList) {
				if (resultList != null && resultList.size() > 0) {
					
					String picData = gson.toJson(resultList);
					Map<String, String> map = new HashMap<String, String>();
					map.put("ClassAlbumid", photoAlbumBean.getCLASSALBUMID()+"");
					map.put("CreateUserID", currentClassInfo.getFK_USERID()+"");
					map.put("Media", picData);

					pushEvent(3, false, HttpURL.HTTP_UploadClassAlbumPhoto, map);
					
					// The dialog is dismissed only on this branch; on an empty result or a failure
					// only a toast is shown.
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
				}else{
					SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "上传失败!");
				}
				
			}

			@Override
			public void onFailure(HttpException exception, String json) {
				SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "上传失败!");
			}
		});
	}
    
    @Override
public void onEventRunEnd(int requestCode, String json) {
		
		// Routes each reply by the request code that was passed to pushEvent.
		switch (requestCode) {
		//获得相册图片
		case 0:
			closeProgress();
			onGetAlbumPhotoDadaBack(json);
			break;
			//删除相册
		case 1:
			closeProgress();
			onDeleteAlbumBack(json);
			break;
			//删除图片
		case 2:
			closeProgress();
			onDeletePhotoBack(json);
			break;
			//上传图片
		case 3:
			// No closeProgress here because onUpBackByStatus calls it.
			onUpLoadPhotoBack(json);
			break;
			//相册重命名
		case 4:
			closeProgress();
			onModifyAlbumNameBack(json);
			break;
		case 5:
			closeProgress();
			onModifyAlbumPosterBack(json);
			break;
			
		default:
			break;
		}
	}
    // Marks the album changed so the caller can refresh; the grid itself is not reloaded.
    private void onModifyAlbumPosterBack(String json) {
		SimpleResponse res = (SimpleResponse)ParseUtils.parseJson(json, SimpleResponse.class);
		if(res!=null&&!TextUtils.isEmpty(res.getCode())&&res.getCode().equals("200")){
			onBackNeedRefrenshAlbum=true;
			if(!TextUtils.isEmpty(res.getMsg())){
				SysUtil.showShortToast(ClassAlbumPhotosActivity.this,res.getMsg());
			}else{
				SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "设置封面成功！");
			}
		}
		else
		{
			SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "设置封面失败");
			
		}
	}

	// Updates the stored bean and the title from modifyedAlbumName, the text captured when the
	// rename was submitted.
	private void onModifyAlbumNameBack(String json) {
		SimpleResponse res = (SimpleResponse)ParseUtils.parseJson(json, SimpleResponse.class);
		if(res!=null&&!TextUtils.isEmpty(res.getCode())&&res.getCode().equals("200")){
			if(popWindowModifyAlbumName!=null){
				popWindowModifyAlbumName.dismiss();
			}
			
			onBackNeedRefrenshAlbum=true;
			photoAlbumBean.setALBUMNAME(modifyedAlbumName);
			tvTitle.setText(modifyedAlbumName);
			
			sendMegToClassPhtotActivity();
			if(!TextUtils.isEmpty(res.getMsg())){
				SysUtil.showShortToast(ClassAlbumPhotosActivity.this,res.getMsg());
			}else{
				SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "相册重命名成功！");
			}
		}
		else
		{
			SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "相册名称修改失败");
		}
	}

	
    private void onUpLoadPhotoBack(String json) {
    	// Success requires code 200; a null parse result is reported as failure with no extra
    	// data.
    	ReviewedPhotoResponse response = gson.fromJson(json, ReviewedPhotoResponse.class);
		if(response!=null&&response.getCode()!=0&&response.getCode()==200){
			onUpBackByStatus(1, response.getOther());
		}else{
			onUpBackByStatus(0,response!=null?response.getOther():null);
		}
	}


    // On success the list is reloaded from page 0, which replaces the checked items; on failure
    // every check mark is cleared so nothing stays selected.
    private void onDeletePhotoBack(String json) {
		SimpleResponse res =(SimpleResponse) ParseUtils.parseJson(json, SimpleResponse.class);
			
		if(res!=null&&res.getCode()!=null&&res.getCode().equals("200")){
			
			if(!TextUtils.isEmpty(res.getMsg())){
				SysUtil.showShortToast(ClassAlbumPhotosActivity.this,res.getMsg());
			}
			onBackNeedRefrenshAlbum=true;
			currentPage=0;
			getPhotoDatas(userBoobelan);
			sendMegToClassPhtotActivity();
		}
		else
		{
			SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "操作失败");
			for(int i=0;i<listPhotos.size();i++){
				listPhotos.get(i).setChecked(false);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	// Success sets result 112 and closes the screen, since the album no longer exists.
	private void onDeleteAlbumBack(String json) {
		SimpleResponse res =(SimpleResponse) ParseUtils.parseJson(json, SimpleResponse.class);
		
		if(res!=null&&res.getCode()!=null&&res.getCode().equals("200")){
			onBackNeedRefrenshAlbum=true;
			setResult(112, new Intent());
			SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "删除相册成功");
			sendMegToClassPhtotActivity();
			finish();
		}
		else
		{
			SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "操作失败");
		}
	}

	// Posts the plain string "ok" on the default EventBus; subscribers to String events receive
	// it.
	private void sendMegToClassPhtotActivity() {
		
		EventBus.getDefault().post("ok");
	}

	// Non-empty page: page 0 replaces the list, later pages append, and currentPage advances.
	// Empty or unparsable reply: loading stops, page 0 empties the list, and the server message or
	// a generic error is shown. Example: 45 photos at 20 per page fill pages 0 to 2; if page 3
	// then comes back empty, scroll loading stops.
	private void onGetAlbumPhotoDadaBack(String json) {
		swipeRefreshLayout.setRefreshing(false);
		AlbumPhotoResponse response = gson.fromJson(json, AlbumPhotoResponse.class);
		if (response != null&&response.getResponse() != null&&response.getResponse().size()>0) {

			if (currentPage == 0) {
				
				listPhotos.clear();
			} 
			listPhotos.addAll(response.getResponse());
			mAdapter.notifyDataSetChanged();
			currentPage ++;
			upload = true;
		}
		else{
			upload = false;
			if (currentPage == 0) {
				listPhotos.clear();
				mAdapter.notifyDataSetChanged();
			}
			if(response!=null&&!TextUtils.isEmpty(response.getMsg())){
		    	SysUtil.showShortToast(ClassAlbumPhotosActivity.this,response.getMsg());
		    }else{
		    	SysUtil.showShortToast(ClassAlbumPhotosActivity.this, R.string.get_net_datas_fail);
		    }
		}
		// The empty panel needs a parsed reply; when parsing yields null it stays hidden even with
		// no photos.
		if (response != null && mAdapter.getItemCount() == 0) {
			
			llOnNoData.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}else{
			
			llOnNoData.setVisibility(View.GONE);
		}
	}


	@Override
	public void onExceptionEolor(int eventCode, String optionName) {
		// Errors on request 3 take the upload failure path, so the progress closes and a failure
		// toast shows; other codes use the base handling.
		if(eventCode==3){
			
			onUpBackByStatus(0, null);
		}else{
			
			super.onExceptionEolor(eventCode, optionName);
		}
	}

	// status 1 means success and 0 failure. For role code 2 a success reloads from page 0 and
	// shows the points dialog when the reply carried extra data; other roles only get a
	// pending-review toast.
	private void onUpBackByStatus(int status, OtherBean otherBean) {
		
		closeProgress();
		if (status == 1) {
			
			if(currentClassInfo.getROLECODE()==2){
				
				currentPage = 0;
				sendMegToClassPhtotActivity();
				getPhotoDatas(userBoobelan);
				if(otherBean!=null){
					new GetIntegralTipDialog(ClassAlbumPhotosActivity.this,otherBean.getADDINTEGRATION(),otherBean.getISFULL(), "上传成功！",new GetIntegralTipDialog.OnIntegralDialogDismissListener() {
						
						@Override
						public void onIntegtalDilogDismiss() {
							
						}
					}).show();
					
				}else{
					SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "上传成功!");
				}
			}
			else{
				SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "上传成功，请等待审核!");
			}
		} else {

			SysUtil.showShortToast(ClassAlbumPhotosActivity.this, "上传失败!");
		}

	}
	
	@Override
	public void onBackPressed() {
		// Same as the back button in the title bar: result 112 only after a change.
		if(onBackNeedRefrenshAlbum){
			setResult(112, new Intent());
		}
		super.onBackPressed();
	}
}
