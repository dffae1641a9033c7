/*
 * Base activity shared by the app's fragment screens: it wires up the common title bar, progress
 * dialog, session handling, HTTP calls and the camera, gallery and crop picture flow. On creation
 * it registers itself in the application's activity list and loads cached JSON (login session, WM
 * user data) from preferences, which later getters parse on demand. Each HTTP helper prefixes the
 * stored classroom server URL, adds the "ssk" and "app" parameters, and routes the reply to
 * getSuccess or getFailur by request code. getSuccess passes every successful reply to setSsk,
 * which either forces a logout on status 401/405 or saves a changed ssk. Picture flows start an
 * external activity with one of the request codes, and onActivityResult routes the result through
 * optional cropping and saving to the empty onPicturePath hooks a subclass can override.
 */
package com.obderel.flteacher.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.AuthorityManagementBena;
import com.obderel.flteacher.activity.bean.FacilityLoginBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlResponse;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.activity.bean.WMUserInforBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.utils.GroupFriendsInfor;
import com.obderel.flteacher.jgpush.PushBroadcastReceiver;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpRunnme;
import com.obderel.flteacher.utils.http.HttpUtilsHelper;
import com.obderel.flteacher.utils.http.OnEventListener;
import com.obderel.flteacher.view.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFranmetActivity extends FragmentActivity implements OnEventListener {
	/**
	 * Shared Gson instance used by every parse in this class; the field is public, so subclasses
	 * and helpers can reuse it.
	 */
	public Gson gson = new Gson();
	/**
	 * Created in onStart only when enabledRegisterReceiver(true) was called earlier, and
	 * unregistered in onStop.
	 */
	private PushBroadcastReceiver receiver;
	/**
	 * Because this activity is set as its listener in onCreate, results of pushEvent come back
	 * through onEventRunEnd and onExceptionEolor.
	 */
	private HttpRunnme runnme;
	protected ProgressDialog progress;
	/**
	 * File the camera is told to write to. It is kept in the saved instance state because the
	 * activity can be recreated while the camera app is in front, and onCameraResult reads it
	 * afterwards.
	 */
	private String imagePath;
	private boolean isRegisterReceiver = false;
	/**
	 * Lazily filled by getUsetIfor; stays null while no teacher JSON is stored.
	 */
	protected TeacherBean userInfo;
	public static final String PHOTO_LIST_KEY = "photoListKey";
	public static final String IS_NET_PICTURE = "isNetPicture";
	public static final String POSITION_KEY = "position";
	/**
	 * Request codes matched in onActivityResult. 15001 and 15005 are the crop results, whose
	 * bitmap arrives in the "data" extra, and 15006 returns a list of paths from the custom
	 * picker.
	 */
	protected static final int REQUESTCODE_LAUNCHCAMERA = 15000;// 拍照的请求码
	protected static final int REQUESTCODE_LAUNCHCHOOSEFILE = 15001;// 拍照后裁剪的请求码
	protected static final int REQUESTCODE_LAUNCHCHOOSEPICTURE = 15002;// 拍照后需要裁剪的请求码
	protected static final int REQUESTCODE_LAUNCHCHOOSEVIDEO = 15003;// 选择图库的请求码
	protected static final int REQUESTCODE_HANDCHOOSEDIMG = 15004;// 选择图库中手动选裁剪的图片的请求码
	protected static final int REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP = 15005;// 选择图库对选择的图片进行裁剪的请求码
	protected static final int CHOOSEPHOTO_CODE = 15006;// 自定义图片选择的请求码
	private TeacherBean bean;
	/**
	 * Filled only by authorityManagement() and read by getauthorityManagement(); null until the
	 * former finds stored data.
	 */
	private AuthorityManagementBena management;
	/**
	 * Holds the whole raw JSON of the last saved login reply, not just the token; getSSK parses it
	 * again on each call.
	 */
	private String ssk;
	/**
	 * Raw WM user JSON cached from preferences; getWMUserInforDate parses it on each call.
	 */
	private String wMuserInfor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera output path so a result that arrives after recreation still
			// finds the file.
			imagePath = savedInstanceState.getString("imagePath");
		}
		Log.i("TAG", "当前activity=" + this);
		// Adds this activity to the application-wide list used by
		// TeacherApplication.finishAllActivity() during forced logout.
		TeacherApplication.mList.add(this);
		runnme = new HttpRunnme();
		// Must run before any pushEvent call, otherwise runnme is null.
		runnme.setOnEventListener(this);
		progress = new ProgressDialog(this);
		GroupFriendsInfor.getInstance().setForceLogout(this);
		// getSSK keeps using this copy once it is non-empty. setSsk updates it together with the
		// preference when a newer ssk is saved.
		ssk = PreferencesService.getSetting_Str(this, "KEY_LOGIN_FACILITY", "");
		wMuserInfor = PreferencesService.getSetting_Str(this, "KEY_USER_INFOR_DATA", "");
	}

	/**
	 * 获取 老师所教班级角色集合
	 * */
	public List<TeacherClassRoleInfo> getTeacherClassRoles() {
		// The role list is stored as a JSON array under "TEACHER_CLASS_ROLE".
		String event = PreferencesService.getSetting_Str(this, "TEACHER_CLASS_ROLE", "");
		List<TeacherClassRoleInfo> classRoles = null;
		// Returns null rather than an empty list when nothing is stored, so callers must check for
		// null.
		if (!ValidateUtil.isEmpty(event)) {
			Type type = new TypeToken<List<TeacherClassRoleInfo>>() {
			}.getType();
			classRoles = gson.fromJson(event, type);
		}
		return classRoles;
	}

	/**
	 * 设置 自定义标题的文本
	 * */

	public void setDefinedTitle(String title) {
		// Requires a layout with title_centre_tv set by setContentView first; otherwise
		// findViewById returns null and setText throws.
		TextView main_title = (TextView) findViewById(R.id.title_centre_tv);
		main_title.setText(title);
	}

	/**
	 * back 监听
	 * */
	public void setBackListener() {
		TextView text_back = (TextView) findViewById(R.id.back_tv);
		// Tapping the back text just finishes this activity, with no result set.
		text_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 获取 保存的用户信息
	 * */
	public TeacherBean getUsetIfor() {
		// Gson returns null for an empty string, so with nothing stored userInfo stays null and
		// preferences are read again on the next call.
		if (userInfo == null) {
			String pss = PreferencesService.getSetting_Str(this, "USER_TEACHER", "");
			userInfo = gson.fromJson(pss, TeacherBean.class);
		}
		return userInfo;
	}

	/**
	 * 获取 保存的驻留学校的WM
	 * */
	protected GraduationAndUrlBean getGetGraduationAndUrlData() {
		TeacherBean info = getUsetIfor();
		GraduationAndUrlBean data = null;
		if (info != null) {
			String userId = info.getFK_USERID();
			// The cached server reply is stored per user, so the key embeds the teacher's
			// FK_USERID; only the first entry of the response list is used.
			String json = PreferencesService.getSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + userId, "");
			if (!TextUtils.isEmpty(json)) {
				GraduationAndUrlResponse res = (GraduationAndUrlResponse) ParseUtils.parseJson(json, GraduationAndUrlResponse.class);
				if (res != null && res.getResponse() != null && res.getResponse().size() > 0) {
					data = res.getResponse().get(0);
				}
			}
		}
		return data;
	}

	/**
	 * 获取 保存的 wMClassRomm Url
	 * */
	private String wMIP = "";

	public String getWMClassRommUrl() {
		// While no reply is stored this returns "", and request URLs then consist of the relative
		// path alone.
		if (TextUtils.isEmpty(wMIP)) {
			TeacherBean info = getUsetIfor();
			if (info != null) {
				String userId = info.getFK_USERID();
				String json = PreferencesService.getSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + userId, "");
				if (!TextUtils.isEmpty(json)) {
					GraduationAndUrlResponse res = (GraduationAndUrlResponse) ParseUtils.parseJson(json, GraduationAndUrlResponse.class);
					if (res != null && res.getResponse() != null && res.getResponse().size() > 0) {
						wMIP = res.getResponse().get(0).getWMURL();
					}
				}
			}
		}
		return wMIP;
	}

	/**
	 * 获取 保存的 wMClassRomm 文件上传 Url
	 * */
	public String getWMFileUploadUrl() {
		// Unlike getWMClassRommUrl there is no cache here: the stored reply is parsed on every
		// call.
		String url = "";
		TeacherBean info = getUsetIfor();
		if (info != null) {
			String userId = info.getFK_USERID();
			String json = PreferencesService.getSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + userId, "");
			if (!TextUtils.isEmpty(json)) {
				GraduationAndUrlResponse res = (GraduationAndUrlResponse) ParseUtils.parseJson(json, GraduationAndUrlResponse.class);
				if (res != null && res.getResponse() != null && res.getResponse().size() > 0) {
					url = res.getResponse().get(0).getWMUPLOADURL();
				}
			}
		}
		return url;
	}

	/**
	 * 此功能是否可用 获取 保存的驻留学校的WM
	 * 
	 * @param type
	 *            : WMOPENITEMS 中的位置(0-2),该位为"1"时可用
	 * */
	public boolean isHaveWMPermission(int type) {
		TeacherBean info = getUsetIfor();
		if (info != null) {
			String userId = info.getFK_USERID();
			String json = PreferencesService.getSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + userId, "");
			if (!TextUtils.isEmpty(json)) {
				GraduationAndUrlResponse res = (GraduationAndUrlResponse) ParseUtils.parseJson(json, GraduationAndUrlResponse.class);
				if (res != null && res.getResponse() != null && res.getResponse().size() > 0) {
					GraduationAndUrlBean bean = res.getResponse().get(0);
					// WMOPENITEMS is a string of flags, one character per feature. For "101", type
					// 0 and type 2 return true and type 1 returns false.
					String item = bean.getWMOPENITEMS();
					if (!TextUtils.isEmpty(item)) {
						switch (type) {
						case 0:
							// The length checks keep substring from throwing on short strings:
							// with "1", type 1 and 2 return false.
							if (item.length() > 0 && item.substring(0, 1).equals("1")) {
								return true;
							}
							break;
						case 1:
							if (item.length() > 1 && item.substring(1, 2).equals("1")) {
								return true;
							}
							break;
						case 2:
							if (item.length() > 2 && item.substring(2, 3).equals("1")) {
								return true;
							}
							break;
						// Any type outside 0..2 falls through and returns false.
						default:
							
							break;
						}

					}
				}
			}
		}
		return false;
	}

	/**
	 * 初始化 本地储存的 老师个人的个人信息
	 * */
	public TeacherBean initLocalUserInfo() {
		// Reads preferences on every call and does not touch the userInfo cache used by
		// getUsetIfor.
		TeacherBean info = null;
		String beanStr = PreferencesService.getSetting_Str(this, "USER_TEACHER", "");
		if (!TextUtils.isEmpty(beanStr)) {
			info = gson.fromJson(beanStr, TeacherBean.class);
		}
		return info;
	}

	/**
	 * 初始化 本地储存的 权限信息
	 * */
	public void authorityManagement() {
		String authority = PreferencesService.getSetting_Str(this, "KEY_AUTHORITY_MANAGEMENT", "");
		// With nothing stored, any earlier management value is left unchanged.
		if (!TextUtils.isEmpty(authority)) {
			management = gson.fromJson(authority, AuthorityManagementBena.class);
		}
	}

	/**
	 * 根据服务器给的数据 来判断是否有权限
	 * */
	public boolean getauthorityManagement(int type) {
		// Returns false until authorityManagement() has loaded data, so callers must run that
		// first.
		if (management != null && management.getAuthority() != null) {
			int[] authority = management.getAuthority();
			// Linear search of the granted codes: for authority [2, 5], type 5 returns true and
			// type 3 returns false.
			for (int i = 0; i < authority.length; i++) {
				if (type == authority[i]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 修改标题
	 * 
	 * @param title
	 *            ：标题
	 * @param button
	 *            ：按钮
	 * */
	public void intiTilet(int title, int button, int image, View.OnClickListener listener) {
		TextView text_back = (TextView) findViewById(R.id.back_tv);
		TextView title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		Button btn_function = (Button) findViewById(R.id.btn_function);
		ImageView btn_roomuser = (ImageView) findViewById(R.id.btn_roomuser);
		// The same listener handles the back text, the text button and the image button, so it
		// must tell them apart by view id.
		btn_function.setOnClickListener(listener);
		btn_roomuser.setOnClickListener(listener);
		text_back.setOnClickListener(listener);
		title_centre_tv.setText(title);
		// A non-zero button resource shows the text button; otherwise the image button is shown.
		// Neither branch hides the other view.
		if (button != 0) {
			btn_function.setVisibility(View.VISIBLE);
			btn_function.setText(button);
		} else {
			btn_roomuser.setVisibility(View.VISIBLE);
			btn_roomuser.setImageResource(image);
		}
	}

	/**
	 * 修改标题
	 * 
	 * @param title
	 *            ：标题
	 * @param button
	 *            ：按钮
	 * */
	public void intiTilet(int title, String button, int image, View.OnClickListener listener) {
		TextView text_back = (TextView) findViewById(R.id.back_tv);
		TextView title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		Button btn_function = (Button) findViewById(R.id.btn_function);
		ImageView btn_roomuser = (ImageView) findViewById(R.id.btn_roomuser);
		btn_function.setOnClickListener(listener);
		btn_roomuser.setOnClickListener(listener);
		text_back.setOnClickListener(listener);
		title_centre_tv.setText(title);
		// Here the image argument decides: 0 shows the text button with the given string;
		// otherwise the image button is shown.
		if (image == 0) {
			btn_function.setVisibility(View.VISIBLE);
			btn_function.setText(button);
		} else {
			btn_roomuser.setVisibility(View.VISIBLE);
			btn_roomuser.setImageResource(image);
		}
	}

	/**
	 * 修改标题
	 * 
	 * @param title
	 *            ：标题
	 * @param button
	 *            ：按钮
	 * */
	public void intiTilet(String title, String button, int image, View.OnClickListener listener) {
		TextView text_back = (TextView) findViewById(R.id.back_tv);
		TextView title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		Button btn_function = (Button) findViewById(R.id.btn_function);
		ImageView btn_roomuser = (ImageView) findViewById(R.id.btn_roomuser);
		btn_function.setOnClickListener(listener);
		btn_roomuser.setOnClickListener(listener);
		text_back.setOnClickListener(listener);
		title_centre_tv.setText(title);
		// This variant handles the two buttons independently, so both can be visible; the image
		// button is hidden when image is 0.
		if (image != 0) {
			btn_roomuser.setVisibility(View.VISIBLE);
			btn_roomuser.setImageResource(image);
		} else {
			btn_roomuser.setVisibility(View.GONE);
		}
		// The text button is only ever made visible here, never hidden, so an empty string leaves
		// its current visibility unchanged.
		if (!TextUtils.isEmpty(button)) {
			btn_function.setVisibility(View.VISIBLE);
			btn_function.setText(button);
		}
	}

	public void pushEvent(int code, String URL, Map<String, String> event) {
		// The dialog shown here is dismissed in onEventRunEnd or onExceptionEolor when runnme
		// reports back.
		if (progress != null && !progress.isShowing()) {
			progress.show();
		}
		runnme.pushEvent(code, URL, event);
	}

	public void pushEvent(int code, boolean progressShow, String URL, Map<String, String> event) {
		if (progressShow && progress != null && !progress.isShowing()) {
			progress.show();
		}
		runnme.pushEvent(code, URL, event);
	}

	/**
	 * This list-parameter variant does not show the progress dialog.
	 */
	public void pushEvent(int code, String URL, List<String> params) {
		runnme.pushEvent(code, URL, params);
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		try {
			// The error payload is expected to be a JSON object with a "msg" field; non-JSON text
			// or a missing key throws JSONException, and only the stack trace is printed, with no
			// toast.
			String vulse = new JSONObject(event).getString("msg");
			Toast.makeText(this, vulse, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showProgress() {
		if (progress != null && !progress.isShowing()) {
			progress.show();
		}
	}

	public void closeProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	public void choosePhoto() {
	}

	protected void initCamera(boolean crop) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置系统相机拍摄照片完成后图片文件的存放地址
		imagePath = getCameraSaveFilePath();
		// The camera writes straight to this path, so its DCIM parent directory must exist first.
		checkOrCreateDirectory(imagePath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		if (crop) {
			startActivityForResult(intent, REQUESTCODE_LAUNCHCAMERA);
		} else {
			startActivityForResult(intent, REQUESTCODE_LAUNCHCHOOSEPICTURE);
		}

	}

	// 调用系统图库
	protected void openPohot(boolean crop) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Picks an image from the shared external media store; the reply is a content Uri resolved
		// later in onSystmePic.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (crop) {
			startActivityForResult(intent, REQUESTCODE_HANDCHOOSEDIMG);
		} else {
			startActivityForResult(intent, REQUESTCODE_LAUNCHCHOOSEVIDEO);
		}

	}

	// 自定义图片选择
	protected void onPicList(int page) {
		Intent intent = new Intent(this, PhototActivity.class);
		intent.putExtra("from", "HOMEWORK");
		// The picker gets a "photoNum" limit and returns the chosen paths in the "list" extra,
		// handled under CHOOSEPHOTO_CODE.
		intent.putExtra("photoNum", page);
		startActivityForResult(intent, CHOOSEPHOTO_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so no onPicturePath hook runs in that case.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_LAUNCHCAMERA) {
				onCameraResult(data, false);
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEPICTURE) {
				onCameraResult(data, true);
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEFILE) {
				// The crop intent asks for return-data, so the cropped bitmap comes back in the
				// "data" extra instead of a file.
				final Parcelable obj = data.getParcelableExtra("data");
				getSystmePicCorp(obj);

			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEVIDEO) {
				onSystmePic(data.getData(), false);
			} else if (requestCode == REQUESTCODE_HANDCHOOSEDIMG) {
				onSystmePic(data.getData(), true);
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP) {
				final Parcelable obj = data.getParcelableExtra("data");
				getSystmePicCorp(obj);
			} else if (requestCode == CHOOSEPHOTO_CODE) {
				// The picker is expected to put a serializable List<String> under "list"; any
				// other type would fail this cast.
				List<String> dataList = (List<String>) data.getSerializableExtra("list");
				onPicturePath(dataList);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
	}

	// 系统图库
	private void onSystmePic(Uri data, boolean crop) {
		String[] proj = { MediaStore.Images.Media.DATA };

		// Resolves the gallery content Uri to a file path through the DATA column; no row or a
		// null path ends the flow silently.
		Cursor cursor = managedQuery(data, proj, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String path = cursor.getString(column_index);
		if (path == null) {
			return;
		}
		if (crop) {
			// Cropping needs a file Uri, so the resolved path is wrapped again before the crop
			// activity is launched.
			crop(Uri.fromFile(new File(path)), REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP);
		} else if (data != null) {
			onPicturePath(path);
		}
	}

	// 保存裁剪后的图片并回调其路径
	private void getSystmePicCorp(Parcelable parcelable) {
		if (parcelable != null) {
			final Parcelable obj = parcelable;
			if (obj != null && obj instanceof Bitmap) {
				Bitmap bmp = (Bitmap) obj;
				// Always the same choose.jpg in the app cache directory, so each crop replaces the
				// previous one; a caller that must keep a result has to copy it before the next
				// crop.
				String path = getPictureChooseFilePath();
				delete(path);
				saveBitmapToFile(path, bmp);
				// The hook is told only when the write succeeded, since saveBitmapToFile deletes
				// the file on failure.
				if (isFileExists(path)) {
					onPicturePath(path);
				}
				// The bitmap is recycled after saving, so hooks get only the file path, never the
				// bitmap.
				bmp.recycle();
			}
		}
	}

	/**
	 * The intent's data is not read; with EXTRA_OUTPUT set, the camera writes the photo to
	 * imagePath.
	 */
	private void onCameraResult(Intent data, boolean cope) {
		if (cope) {
			crop(Uri.fromFile(new File(imagePath)), REQUESTCODE_LAUNCHCHOOSEFILE);
		} else {
			onPicturePath(imagePath);
		}
	}

	/**
	 * Empty hooks: the single-path form receives camera, gallery and crop results, the list form
	 * receives the custom picker's paths.
	 */
	protected void onPicturePath(String filePath) {

	}

	protected void onPicturePath(List<String> filePath) {

	}

	/**
	 * Only the parent directories are created, never the file itself.
	 */
	public void checkOrCreateDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
		}
	}

	protected void crop(Uri uri, int code) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Requests a square 1:1 crop scaled to 250 by 250 pixels, returned as a bitmap extra;
		// larger outputs would make that extra bigger.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, code);
	}

	// 相机拍照的保存路径
	public String getCameraSaveFilePath() {
		// For currentTimeMillis 12345 this gives the external storage root followed by
		// "/DCIM/12345.jpg".
		return Environment.getExternalStorageDirectory().getPath() + "/DCIM" + File.separator + System.currentTimeMillis() + ".jpg";
	}

	public void delete(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public boolean isFileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public String getExternalCachePath(Context context) {
		// Builds the app's external cache directory path by hand from the storage root and package
		// name; getExternalCachePaths below returns the same string.
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache";
	}

	public String getPictureChooseFilePath() {

		// Any existing choose.jpg is removed before the path is returned, so a later existence
		// check reflects only the new write.
		delete(getExternalCachePath(TeacherApplication.getInstance()) + File.separator + "choose.jpg");
		return getExternalCachePath(TeacherApplication.getInstance()) + File.separator + "choose.jpg";
	}

	public String getExternalCachePaths(Context context) {
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache";
	}

	// 把图片保存到路径里去
	public void saveBitmapToFile(String pathDst, Bitmap bmp) {
		// Defaults to JPEG quality 80.
		saveBitmapToFile(pathDst, bmp, 80);
	}

	public void saveBitmapToFile(String pathDst, Bitmap bmp, int quality) {
		FileOutputStream fos = null;
		boolean saved = false;
		try {
			fos = createFileOutputStream(pathDst);
			// A null stream from createFileOutputStream makes compress throw; the catch leaves
			// saved false and the file is removed below.
			saved = bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					// A failed close counts as a failed save, because the JPEG may not have been
					// fully flushed.
					saved = false;
				}
			}
			if (!saved) {
				// Deleting on failure keeps half-written files away, so isFileExists reports only
				// complete saves.
				delete(pathDst);
			}
		}
	}

	public FileOutputStream createFileOutputStream(String strPath) throws Exception {
		File file = new File(strPath);
		FileOutputStream stream = null;
		try {
			// First tries to open directly; only when that fails are the parent directories
			// created and the open retried once.
			stream = new FileOutputStream(file);
		} catch (Exception e) {
			File fileParent = file.getParentFile();
			// If the parent already existed or mkdirs fails, the method returns null instead of
			// throwing.
			if (!fileParent.exists()) {
				if (fileParent.mkdirs()) {
					stream = new FileOutputStream(file);
				}
			}
		}
		return stream;
	}

	/**
	 * 打开新activity, 默认不传bundle
	 * 
	 * @param pClass
	 *            ActivityClass
	 */
	protected void openActivity(Class<?> pClass) {
		// Starts the activity with no extras.
		openActivity(pClass, null);
	}

	/**
	 * 打开新activity
	 * 
	 * @param pClass
	 *            ActivityClass
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 以请求码打开新activity
	 * 
	 * @param pClass
	 *            ActivityClass
	 */
	protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag must be set (for example in a subclass's onCreate) before onStart, or no
		// receiver is created for this start.
		if (this.isRegisterReceiver) {
			receiver = new PushBroadcastReceiver(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver != null) {
			receiver.unregisterReceiver();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the page lifecycle to the JPush SDK; the paired call is in onResume.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * Empty hook with the receiver callback signature; subclasses override it when they need it.
	 */
	public void onReceive(Context context, Intent intent) {
	}

	public void enabledRegisterReceiver(boolean isRegisterReceiver) {
		this.isRegisterReceiver = isRegisterReceiver;
	}

	public void cancelNotification(int id) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification with this id that the app posted; other apps' notifications are
		// not affected.
		notificationManager.cancel(id);// 销毁
	}

	/**
	 * 
	 * @param list
	 *            : 要显示URL或者图片路径
	 * @param position
	 *            : 显示图片的位置
	 * @param isNetPicture
	 *            : 是否是网络图片
	 * */
	public void toLookBigPicture(List<String> list, int position, boolean isNetPicture) {
		Intent intent = new Intent(this, LookBigPictureActivity.class);
		// The list is passed as Serializable, so it must be a serializable List such as ArrayList
		// or this cast throws.
		intent.putExtra(PHOTO_LIST_KEY, (Serializable) list);
		intent.putExtra(POSITION_KEY, position);
		intent.putExtra(IS_NET_PICTURE, isNetPicture);
		startActivity(intent);
	}

	/**
	 * get 方式
	 * */
	public void httpGet(final int code, String url, Map<String, String> query, Map<String, String> body) {
		showProgress();
		// The final URL is the stored WM base followed by the relative url: a base ending in
		// "/api" and url "/list" give ".../api/list".
		String urlInfor = getWMClassRommUrl() + url;
		// query must be a non-null, mutable map; it is changed in place, so the caller's map keeps
		// the added ssk and app entries.
		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		// Always overwrites any caller value for "app".
		query.put("app", "phone.yj_ketang");
		HttpUtilsHelper.UpLoadGet(urlInfor, query, body, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				// Both callbacks pass the request code through, so a subclass can handle several
				// requests in one override of getSuccess or getFailur.
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("TAG", msg);
				getFailur(code, error, msg);
			}
		});
	}

	/**
	 * httpGet
	 * */
	public void httpGet(final int code, String url, Map<String, String> query, Map<String, String> body, boolean isShowProgress) {
		// Without the progress dialog, the closeProgress call in getSuccess or getFailur does
		// nothing.
		if (isShowProgress) {
			showProgress();
		}
		String urlInfor = getWMClassRommUrl() + url;
		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		query.put("app", "phone.yj_ketang");
		HttpUtilsHelper.UpLoadGet(urlInfor, query, body, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("TAG", msg);
				getFailur(code, error, msg);
			}
		});
	}

	/**
	 * 请求数据 POST
	 * */
	public void httpPOST(final int code, String url, Map<String, String> query, Map<String, String> body) {
		showProgress();
		String urlInfor = getWMClassRommUrl() + url;

		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		query.put("app", "phone.yj_ketang");
		// Same flow as httpGet but sent through UpLoadPOST; failures are not logged here.
		HttpUtilsHelper.UpLoadPOST(urlInfor, query, body, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				getFailur(code, error, msg);
			}
		});
	}

	/**
	 * 请求数据 POST
	 * */
	public void httpPOST(final int code, String url, Map<String, String> query, Map<String, String> body, boolean isShowProgress) {
		if (isShowProgress) {
			showProgress();
		}

		String urlInfor = getWMClassRommUrl() + url;
		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		query.put("app", "phone.yj_ketang");
		HttpUtilsHelper.UpLoadPOST(urlInfor, query, body, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				getFailur(code, error, msg);
			}
		});
	}

	public void httpPOST(final int code, String url, Map<String, String> boty) {
		showProgress();
		String urlInfor = getWMClassRommUrl() + url;
		RequestParams params = new RequestParams();
		// Here ssk and app go into an internal query map as query-string parameters, while the
		// caller's map is sent as a UTF-8 form-encoded body.
		Map<String, String> query = new HashMap<String, String>();

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		query.put("app", "phone.yj_ketang");
		// query is never null at this point; it always holds at least "app".
		if (query != null && !ValidateUtil.isEmpty(query)) {
			Set<String> keys = query.keySet();
			for (String key : keys) {
				params.addQueryStringParameter(key, query.get(key));
			}
		}

		// A null or empty body still sends an empty form entity.
		if (boty != null && !ValidateUtil.isEmpty(boty)) {
			Set<String> keys = boty.keySet();
			for (String key : keys) {
				BasicNameValuePair pair = new BasicNameValuePair(key, boty.get(key));
				pairs.add(pair);
			}
		}
		try {
			// UTF-8 is always supported, so this catch is not expected to run.
			params.setBodyEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtilsHelper.UpLoadPOST(urlInfor, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				getFailur(code, error, msg);
			}
		});
	}

	public void httpPOST(final int code, String url, Map<String, String> boty, boolean isShowProgress) {
		if (isShowProgress) {
			showProgress();
		}
		String urlInfor = getWMClassRommUrl() + url;
		RequestParams params = new RequestParams();
		// Same as the three-argument form, except the progress dialog is optional.
		Map<String, String> query = new HashMap<String, String>();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		query.put("app", "phone.yj_ketang");
		if (query != null && !ValidateUtil.isEmpty(query)) {
			Set<String> keys = query.keySet();
			for (String key : keys) {
				params.addQueryStringParameter(key, query.get(key));
			}
		}

		if (boty != null && !ValidateUtil.isEmpty(boty)) {
			Set<String> keys = boty.keySet();
			for (String key : keys) {
				BasicNameValuePair pair = new BasicNameValuePair(key, boty.get(key));
				pairs.add(pair);
			}
		}
		try {
			params.setBodyEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtilsHelper.UpLoadPOST(urlInfor, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("TAG", responseInfo.result);
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				getFailur(code, error, msg);
			}
		});
	}

	/**
	 * 网络请求 POST FORM
	 * */
	public void httpPostForm(final int code, String url, Map<String, String> query, Map<String, String> body) {
		showProgress();
		String urlInfor = getWMClassRommUrl() + url;
		FacilityLoginBean ssk = getSSK();
		// With a null body no request is sent and neither callback runs.
		if (body != null) {
			// ssk and app are put into both the form body and, when present, the query map.
			if (ssk != null) {
				body.put("ssk", ssk.getSsk());
			}
			if (query != null) {
				if (ssk != null) {
					query.put("ssk", ssk.getSsk());
				}
				query.put("app", "phone.yj_ketang");
			}
			body.put("app", "phone.yj_ketang");
			HttpUtilsHelper.UpLoadPostForm(urlInfor, query, body, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("TAG", responseInfo.result);
					getSuccess(code, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					getFailur(code, error, msg);
				}
			});
		}
	}

	/**
	 * 网络请求 POST FORM
	 * */
	public void httpPostForm(final int code, String url, Map<String, String> query, Map<String, String> body, boolean isShowProgress) {
		if (isShowProgress) {
			showProgress();
		}
		String urlInfor = getWMClassRommUrl() + url;
		FacilityLoginBean ssk = getSSK();
		if (body != null) {
			if (ssk != null) {
				body.put("ssk", ssk.getSsk());
			}
			if (query != null) {
				if (ssk != null) {
					query.put("ssk", ssk.getSsk());
				}
				query.put("app", "phone.yj_ketang");
			}
			body.put("app", "phone.yj_ketang");
			HttpUtilsHelper.UpLoadPostForm(urlInfor, query, body, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("TAG", responseInfo.result);
					getSuccess(code, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					getFailur(code, error, msg);
				}
			});
		}
	}

	/**
	 * json 转换 Map
	 * */
	public static Map<String, String> json2Map(Object object, String name) {
		Map<String, String> map = new HashMap<String, String>();
		if (object != null) {
			if (object instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) object;
				Iterator<String> its = jsonObject.keys();
				while (its.hasNext()) {
					String key = its.next().toString();
					// If reading a key fails, the value stays "" and is stored as an empty string
					// under that key.
					Object value = "";
					try {
						value = jsonObject.get(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String appendKey;
					// Keys are flattened in bracket form: for name "" and
					// {"a":{"b":1},"c":["x","y"]} the map gets a[b]=1, c[0]=x and c[1]=y.
					if (name.isEmpty()) {
						appendKey = key;
					} else {
						appendKey = name + "[" + key + "]";
					}
					map.putAll(json2Map(value, appendKey));

				}
			} else if (object instanceof JSONArray) {
				JSONArray array = (JSONArray) object;
				for (int i = 0; i < array.length(); i++) {
					Object value = "";
					try {
						value = array.get(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.putAll(json2Map(value, name + "[" + i + "]"));
				}
			} else {
				// Leaves are stored with toString(), so JSONObject.NULL becomes "null" and numbers
				// become their text form.
				map.put(name, object.toString());
			}
		}

		return map;
	}

	/**
	 * 请求数据成功
	 * */
	public void getSuccess(int code, String result) {
		// Every successful reply runs through setSsk; an override that does not call super skips
		// the forced-logout check and the ssk refresh.
		closeProgress();
		setSsk(result);
	}

	/**
	 * 请求数据 失败
	 * */
	public void getFailur(int code, HttpException error, String result) {
		closeProgress();
	}

	/**
	 * 设置 系统的 ssk
	 * */
	public void setSsk(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				// Any reply is parsed as a FacilityLoginBean; unrelated fields are ignored, and a
				// reply that does not parse (for example a JSON array) is swallowed by the empty
				// catch below.
				FacilityLoginBean login = gson.fromJson(result, FacilityLoginBean.class);
				FacilityLoginBean bean = getSSK();
				if (login != null) {
					// Status 401 or 405 clears the stored teacher and login data, closes every
					// listed activity, shows a toast and opens the login screen.
					if (login.getStatus() == 401 || login.getStatus() == 405) {
						removeOldData();
						TeacherApplication.finishAllActivity();
						SysUtil.showShortToast(this, "登陆失效，请重新登陆！");
						LoginActivity.launch(this);
					} else {
						if (!TextUtils.isEmpty(login.getSsk())) {
							// Saves only when the token changed: a stored "a" and a reply carrying
							// "b" store the whole reply JSON, while a matching token writes
							// nothing.
							if (bean == null || TextUtils.isEmpty(bean.getSsk()) || !(bean.getSsk().equals(login.getSsk()))) {
								PreferencesService.setSetting_Str(this, "KEY_LOGIN_FACILITY", result);
								// Updating the field too keeps getSSK in step with the preference
								// without a reload.
								ssk = result;
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void removeOldData() {
		PreferencesService.removeSetting(this, "USER_TEACHER");
		// Only preferences are cleared; the in-memory ssk of live activities is not, which is why
		// setSsk also finishes all activities.
		PreferencesService.removeSetting(this, "KEY_LOGIN_FACILITY");
	}

	/**
	 * 获取 login 的SSK
	 * */
	public FacilityLoginBean getSSK() {
		FacilityLoginBean bean = null;
		// The field was filled in onCreate, so preferences are consulted again only when nothing
		// was stored then. Returns null when no login reply is saved, which callers must check.
		if (!TextUtils.isEmpty(ssk)) {
			bean = gson.fromJson(ssk, FacilityLoginBean.class);
		} else {
			ssk = PreferencesService.getSetting_Str(this, "KEY_LOGIN_FACILITY", "");
			if (!TextUtils.isEmpty(ssk)) {
				bean = gson.fromJson(ssk, FacilityLoginBean.class);
			}
		}
		return bean;
	}

	public WMUserInforBean getWMUserInforDate() {
		WMUserInforBean userData = null;
		if (!TextUtils.isEmpty(wMuserInfor)) {
			userData = gson.fromJson(wMuserInfor, WMUserInforBean.class);
		} else {
			// Like getSSK, preferences are read again only while the cached field is empty;
			// nothing here updates it once it is set.
			wMuserInfor = PreferencesService.getSetting_Str(this, "KEY_USER_INFOR_DATA", "");
			if (!TextUtils.isEmpty(wMuserInfor)) {
				userData = gson.fromJson(wMuserInfor, WMUserInforBean.class);
			}
		}
		return userData;
	}

	/**
	 * Android 自带的平移动画
	 * 
	 * @param view
	 *            :要移动的View
	 * @param fromX
	 *            : 开始的X坐标
	 * @param toX
	 *            :结束时候的X坐标
	 * @param fromY
	 *            :开始的Y坐标
	 * @param toY
	 *            :结束时候的Y坐标
	 * @param fillAfter
	 *            :是否平移后保持平移后的位置
	 * @param listener
	 *            :动画的回调接口
	 */
	protected void translateAnimation(View view, float fromX, float toX, float fromY, float toY, boolean fillAfter, Animation.AnimationListener listener) {
		// The four values are pixel offsets relative to the view's current position; the animation
		// always runs for 300 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		translateAnimation.setDuration(300);
		// fillAfter keeps only the drawn position; the view's layout position and touch area stay
		// where they were.
		translateAnimation.setFillAfter(fillAfter);
		if (null != listener) {
			translateAnimation.setAnimationListener(listener);
		}
		view.startAnimation(translateAnimation);
	}

}
