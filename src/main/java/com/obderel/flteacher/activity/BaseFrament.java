/*
 * Base fragment that screens extend for shared session data, network requests, progress handling
 * and picture picking. onCreate restores the pending camera path, creates the HttpRunnme with this
 * fragment as its listener and the progress dialog, and loads the cached teacher profile,
 * authority list and WM session JSON from preferences, so every helper here expects onCreate to
 * have run. Requests either go through runnme, which reports back via onEventRunEnd or
 * onExceptionEolor, or through HttpUtilsHelper with the WM base URL prefixed and ssk and app
 * parameters added, reporting back via getSuccess or getFailur. getSuccess passes every response
 * to setSsk, which refreshes the stored session or, on status 401 or 405, clears it and sends the
 * user to login. Camera, album, crop and multi-pick results come back through onActivityResult and
 * end in the onPicturePath hooks that subclasses override.
 */
package com.obderel.flteacher.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.AuthorityManagementBena;
import com.obderel.flteacher.activity.bean.FacilityLoginBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlResponse;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.WMUserInforBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpRunnme;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.HttpUtilsHelper;
import com.obderel.flteacher.utils.http.OnEventListener;
import com.obderel.flteacher.view.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment的基类
 */

public class BaseFrament extends Fragment implements OnEventListener {
	/*************************拍照模块－START********************************/
	protected static final int REQUESTCODE_LAUNCHCAMERA = 15000;// 启动拍照的请求码
	/**
	 * Each request code is one above the previous, so the set runs from 15000 to 15006 and
	 * onActivityResult dispatches on all seven; this one (15001) is used by onCameraResult to
	 * launch the crop after a camera shot, and its bitmap result goes to getSystmePicCorp.
	 */
	protected static final int REQUESTCODE_LAUNCHCHOOSEFILE = REQUESTCODE_LAUNCHCAMERA + 1;// 拍照后裁剪的请求码
	/**
	 * Value 15002, passed by initCamera when crop is false.
	 */
	protected static final int REQUESTCODE_LAUNCHCHOOSEPICTURE = REQUESTCODE_LAUNCHCHOOSEFILE + 1;// 现场拍照获取的照片
	/**
	 * Value 15003, passed by openPohot when crop is false; the picked image's file path goes
	 * straight to onPicturePath.
	 */
	protected static final int REQUESTCODE_LAUNCHCHOOSEVIDEO = REQUESTCODE_LAUNCHCHOOSEPICTURE + 1;// 启动本地文件选择的请求码
	/**
	 * Value 15004, passed by openPohot when crop is true; onSystmePic then starts a crop with
	 * REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP.
	 */
	protected static final int REQUESTCODE_HANDCHOOSEDIMG = REQUESTCODE_LAUNCHCHOOSEVIDEO + 1;// 从手机文件夹中获取的图片
	/**
	 * Value 15005; the cropped bitmap comes back under the "data" extra and is written to the
	 * choose.jpg cache file.
	 */
	protected static final int REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP = REQUESTCODE_HANDCHOOSEDIMG + 1;// 从手机文件夹中获取的图片裁剪的图片
	/**
	 * Value 15006, used by onPicList; the result carries a serializable "list" of paths handed to
	 * onPicturePath(List).
	 */
	protected static final int CHOOSEPHOTO_CODE = REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP + 1;// 启动一个多选模式的图片进行选择发布作业.
	/**
	 * Set by initCamera before the camera starts and read by onCameraResult afterwards; it is
	 * saved in onSaveInstanceState and restored in onCreate so the path survives if the fragment
	 * is recreated while the camera is in front.
	 */
	private String imagePath;// 图片路径
	// 声明一个Gson的类
	public Gson gson = new Gson();
	// 请求后台的类
	private HttpRunnme runnme;
	// 地址的获取页码
	protected int pageNO = 0;
	// 页大小
	protected int pageSize = 10;
	protected int backPageSize = 0;
	protected int pageCount = 0;
	protected boolean isRefresh = false;// 是否需要刷新

	/**
	 * Created in onCreate; showProgress and closeProgress check its showing state, so repeated
	 * show or close calls are harmless.
	 */
	protected ProgressDialog progress;

	// 用户的信息
	protected TeacherBean userInfo;

	// 授权的信息
	private AuthorityManagementBena management;
	// 共同号键
	public final String key_user_id = "user_id_key";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path saved by onSaveInstanceState, which is needed when the
		// camera result arrives after recreation.
		if (savedInstanceState != null) {
			imagePath = savedInstanceState.getString("imagePath");
		}
		// runnme must exist before any pushEvent or reportInforMation call, and registering this
		// fragment routes its results to onEventRunEnd and onExceptionEolor.
		runnme = new HttpRunnme();
		runnme.setOnEventListener(this);
		progress = new ProgressDialog(getActivity());
		userInfo = getUsetIfor();
		authorityManagement();
		// ssk and wMuserInfor hold raw JSON strings; getSSK and getWMUserInforDate parse them on
		// each call.
		ssk = PreferencesService.getSetting_Str(getActivity(), "KEY_LOGIN_FACILITY", "");
		wMuserInfor = PreferencesService.getSetting_Str(getActivity(), "KEY_USER_INFOR_DATA", "");
	}

	/**
	 * Raw JSON of the current FacilityLoginBean; setSsk replaces it when a response brings a new
	 * ssk, and getSSK reloads it from preferences while it is empty.
	 */
	private String ssk;
	private String wMuserInfor;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
	}

	/**
	 * 返回教育平台的用户信息
	 * 
	 * @return
	 */
	public TeacherBean getUsetIfor() {
		// Lazy load: the stored "USER_TEACHER" JSON is parsed only while userInfo is null, so a
		// missing profile is looked up again on the next call.
		if (userInfo == null) {
			String pss = PreferencesService.getSetting_Str(getActivity(), "USER_TEACHER", "");
			userInfo = gson.fromJson(pss, TeacherBean.class);
		}
		return userInfo;
	}

	/**
	 * Cache for the WM base URL; once it holds a non-empty value it is reused for the life of this
	 * fragment, while an empty value makes the next call read preferences again.
	 */
	private String wMIP = "";

	/**
	 * 获取WM的基础地址
	 * 
	 * @return 基础地址
	 */
	public String getWMClassRommUrl() {
		if (TextUtils.isEmpty(wMIP)) {
			TeacherBean info = getUsetIfor();
			if (info != null) {
				// The graduation data is stored per user under a key ending in that user's
				// FK_USERID, and only the first element of the response list is used.
				String graduationJson = PreferencesService
						.getSetting_Str(getActivity(), "KEY_GET_GRADUATION_AND_URL?userId="
								+ info.getFK_USERID(), "");
				if (!TextUtils.isEmpty(graduationJson)) {
					GraduationAndUrlResponse graduationAndUrl = (GraduationAndUrlResponse) ParseUtils.parseJson(graduationJson, GraduationAndUrlResponse.class);
					if (graduationAndUrl != null && graduationAndUrl.getResponse() != null && graduationAndUrl.getResponse().size() > 0) {
						wMIP = graduationAndUrl.getResponse().get(0).getWMURL();
					}
				}
			}
		}
		return wMIP;
	}

	/**
	 * 获取上传链接
	 * 
	 * @return
	 */
	public String getWMFileUploadUrl() {
		// Unlike getWMClassRommUrl this value is not cached, so the preference is read and parsed
		// on every call; it returns "" when there is no profile or no data.
		String wmUrlImg = "";
		TeacherBean info = getUsetIfor();
		if (info != null) {
			String graduationJson = PreferencesService
					.getSetting_Str(getActivity(), "KEY_GET_GRADUATION_AND_URL?userId="
							+ info.getFK_USERID(), "");
			if (!TextUtils.isEmpty(graduationJson)) {
				GraduationAndUrlResponse graduationAndUrl = (GraduationAndUrlResponse) ParseUtils.parseJson(graduationJson, GraduationAndUrlResponse.class);
				if (graduationAndUrl != null && graduationAndUrl.getResponse() != null && graduationAndUrl.getResponse().size() > 0) {
					wmUrlImg = graduationAndUrl.getResponse().get(0).getWMUPLOADURL();
				}
			}
		}
		return wmUrlImg;
	}

	/**
	 * 根据类型判断WM开放项中对应的位是否开启<br>
	 * 
	 * @param fileType
	 *            开放项中的位置(0、1、2)
	 * @return 对应位为"1"时返回true，否则没有权限
	 */
	public boolean isHaveWMPermission(int fileType) {
		TeacherBean info = getUsetIfor();
		if (info != null) {
			String graduationJson = PreferencesService
					.getSetting_Str(getActivity(), "KEY_GET_GRADUATION_AND_URL?userId="
							+ info.getFK_USERID(), "");
			if (!TextUtils.isEmpty(graduationJson)) {
				GraduationAndUrlResponse graduationAndUrl = (GraduationAndUrlResponse) ParseUtils.parseJson(graduationJson, GraduationAndUrlResponse.class);
				if (graduationAndUrl != null && graduationAndUrl.getResponse() != null && graduationAndUrl.getResponse().size() > 0) {
					GraduationAndUrlBean graduationAndUrlBean = graduationAndUrl.getResponse().get(0);
					String openLocation = graduationAndUrlBean.getWMOPENITEMS();
					if (!TextUtils.isEmpty(openLocation)) {
						// Each fileType checks one character of WMOPENITEMS; for "101", types 0
						// and 2 return true and type 1 false, for "1" type 1 is false because the
						// length check fails first, and any other fileType falls through to false.
						switch (fileType) {
						case 0:
							if (openLocation.length() > 0 && openLocation.substring(0, 1).equals("1")) {
								return true;
							}
							break;
						case 1:
							if (openLocation.length() > 1 && openLocation.substring(1, 2).equals("1")) {
								return true;
							}
							break;
						case 2:
							if (openLocation.length() > 2 && openLocation.substring(2, 3).equals("1")) {
								return true;
							}
							break;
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
	 * 上报信息
	 * 
	 * @param AppCode
	 *            需要上报的 业务code
	 * @param id
	 *            id 不同的维度有不同的id
	 */
	public void reportInforMation(int AppCode, int id) {
		// Uses the userInfo field directly rather than getUsetIfor and does nothing without a
		// profile; the report goes through runnme with event code 999 and shows no progress
		// dialog.
		if (userInfo != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", String.valueOf(userInfo.getFK_USERID()));
			map.put("UserType", "1");
			map.put("AppCode", String.valueOf(AppCode));
			map.put("ID", String.valueOf(id));
			runnme.pushEvent(999, HttpURL.HTTP_IsReadReport, map);
		}
	}

	/**
	 * 获取本地的保存的用户信息
	 * 
	 * @return
	 */
	public TeacherBean initLocalUserInfo() {
		// Always rereads the preference and does not store the result in userInfo; returns null
		// when nothing is saved.
		TeacherBean teacherBean = null;
		String beanStr = PreferencesService.getSetting_Str(getActivity(), "USER_TEACHER", "");
		if (!TextUtils.isEmpty(beanStr)) {
			teacherBean = gson.fromJson(beanStr, TeacherBean.class);
		}
		return teacherBean;
	}

	/**
	 * 获取授权的内容
	 */
	public void authorityManagement() {
		// When the preference is empty, management keeps its previous value, which is null on
		// first use.
		String authorityMent = PreferencesService.getSetting_Str(getActivity(), "KEY_AUTHORITY_MANAGEMENT", "");
		if (!TextUtils.isEmpty(authorityMent)) {
			management = gson.fromJson(authorityMent, AuthorityManagementBena.class);
		}
	}

	/**
	 * 是否有权限
	 * 
	 * @param keyCode
	 */
	public boolean getauthorityManagement(int keyCode) {
		boolean isHave = false;
		// Linear search of the authority codes; for authorities [3, 7], keyCode 7 returns true,
		// and a missing list returns false.
		if (management != null && management.getAuthority() != null) {
			int[] authoritys = management.getAuthority();
			for (int i = 0; i < authoritys.length; i++) {
				if (keyCode == authoritys[i]) {
					isHave = true;
					break;
				}
			}
		}
		return isHave;
	}

	/**
	 * 打开新的activity
	 * 
	 * @param pClass
	 * @param pBundle
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 统一请求入口，显示加载dialog后发起请求
	 * 
	 * @param code
	 *            事件号
	 * @param URL
	 *            请求地址
	 * @param params
	 *            注入参数
	 */
	public void pushEvent(final int code, final String URL, final Map<String, String> params) {
		// The dialog shown here is closed by onEventRunEnd or onExceptionEolor when runnme reports
		// back.
		showProgress();
		runnme.pushEvent(code, URL, params);
	}

	public void pushEvent(final int code, boolean isShouW, final String URL, final Map<String, String> params) {
		// Only showProgress depends on isShouW; the request line that follows runs in both cases
		// despite its indentation.
		if(isShouW )
			showProgress();
			runnme.pushEvent(code, URL, params);
	}

	public void pushEventGet(final int code, boolean isShow, final String URL, final Map<String, String> params) {
		if (isShow)
			showProgress();
		// The query string from MapToStr is appended directly to the URL for the GET request.
		String form = URL + MapToStr(params);
		runnme.pushEventGet(code, form);
	}

	/**
	 * 拼接Url接口
	 *
	 * @param map
	 * @return result
	 */
	private String MapToStr(Map<String, String> map) {
		// Example: a map holding a=1 and b=2 gives "?a=1&b=2" (pair order follows HashMap
		// iteration), and an empty map gives "" because the substring drops the lone "?".
		String result = "?";
		for (String str : map.keySet()) {
			String value = map.get(str);
			result = result + str + "=" + value + "&";
		}
		return result.substring(0, result.length() - 1);
	}

	/**
	 * 统一请求入口，文件上传请求
	 * 
	 * @param code
	 *            事件号
	 * @param filePath
	 *            文件路径(本地的绝对路径)
	 */
	public void pushEvent(final int code, final String URL, final List<String> filePath) {
		// Upload requests show no dialog, though completion still calls closeProgress through
		// onEventRunEnd.
		runnme.pushEvent(code, URL, filePath);
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		// Subclasses override this to handle results; an override that skips super leaves the
		// dialog open.
		closeProgress();
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		// The error text is read from a JSON "msg" field; if the event is not JSON or has no
		// "msg", the exception is printed and no toast appears, though the dialog is already
		// closed.
		closeProgress();
		try {
			JSONObject object = new JSONObject(event);
			String vulse = object.getString("msg");
			Toast.makeText(getActivity(), vulse, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示加载框
	 */
	public void showProgress() {
		// The null check covers calls made before onCreate has created the dialog.
		if (progress != null && !progress.isShowing()) {
			progress.show();
		}
	}

	/**
	 * 关闭
	 */
	public void closeProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * 启动照相
	 * 
	 * @param crop
	 *            是否裁剪
	 */
	protected void initCamera(boolean crop) {
		// 打开拍照的页面
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 拍照后成张的存放地址
		imagePath = getCameraSaveFilePath();
		// 检查是否有这个目录文件，没有就创建
		this.checkOrCreateDirectory(imagePath);
		// The camera writes the full image to this file through EXTRA_OUTPUT, which is why
		// onCameraResult reads imagePath instead of the returned intent.
		File outFile = new File(imagePath);// 获取文件目录
		Uri uri = Uri.fromFile(outFile);// 获取文件路径
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// 获取裁剪的图片
		if (crop) {
			startActivityForResult(cameraIntent, REQUESTCODE_LAUNCHCAMERA);
		} else {
			startActivityForResult(cameraIntent, REQUESTCODE_LAUNCHCHOOSEPICTURE);
		}
	}

	/**
	 * 启动打开手机相册
	 * 
	 * @param crop
	 *            是否需要进行裁剪
	 */
	protected void openPohot(boolean crop) {
		// ACTION_PICK on the external image store returns a content URI that onSystmePic resolves
		// to a file path.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (crop) {
			startActivityForResult(intent, REQUESTCODE_HANDCHOOSEDIMG);
		} else {
			startActivityForResult(intent, REQUESTCODE_LAUNCHCHOOSEVIDEO);
		}
	}

	/**
	 * 启动进行一个多选模式的图片进行选择发布作业
	 * 
	 * @param photoNum
	 *            最多可以选择的图片数量
	 */
	protected void onPicList(int photoNum) {
		// photoNum is the maximum number of pictures the picker allows; the chosen paths return
		// under "list" with CHOOSEPHOTO_CODE.
		Intent intent = new Intent(getActivity(), PhototActivity.class);
		intent.putExtra("from", "HOMEWORK");
		intent.putExtra("photoNum",photoNum );
		startActivityForResult(intent, CHOOSEPHOTO_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera or picker, are ignored; each
		// request code then selects the handler for its flow.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == REQUESTCODE_LAUNCHCAMERA) {
				onCameraResult(data, false);
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEPICTURE) {
				onCameraResult(data, true);
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEFILE) {
				getSystmePicCorp(data.getParcelableExtra("data"));
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEVIDEO) {
				onSystmePic(data.getData(), false);
			} else if (requestCode == REQUESTCODE_HANDCHOOSEDIMG) {
				onSystmePic(data.getData(), true);
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP) {
				getSystmePicCorp(data.getParcelableExtra("data"));
			} else if (requestCode == CHOOSEPHOTO_CODE) {
				List<String> filePath = (List<String>) data.getSerializableExtra("list");
				onPicturePath(filePath);
			}

		}
	}

	/**
	 * 从系统或者文件选取照片的回调
	 * 
	 * @param picUri
	 * @param crop
	 *            是否裁剪
	 */
	private void onSystmePic(Uri picUri, boolean crop) {
		// 获取路径
		@SuppressWarnings("deprecation")
		String[] proj = { MediaStore.Images.Media.DATA };
		// The MediaStore DATA column turns the content URI into a file path; the method returns
		// without calling any hook when no row or no path comes back.
		Cursor actualimagecursor = getActivity().managedQuery(picUri, proj, null, null, null);
		if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
			return;
		}
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String img_path = actualimagecursor.getString(actual_image_column_index);
		if (img_path == null) {
			return;
		}
		if (crop) {
			// The crop activity receives a file URI built from the resolved path, and its result
			// returns with REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP.
			crop(Uri.fromFile(new File(img_path)), REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP);
		} else {
			if (picUri != null) {
				onPicturePath(img_path);
			}
		}
	}

	/**
	 * 从系统或者从现场拍照中获取得到bitmap的地址
	 * 
	 * @param parcelable
	 */
	private void getSystmePicCorp(Parcelable parcelable) {
		// Only a Bitmap in the "data" extra is handled; it is written as JPEG to choose.jpg in the
		// external cache, so each crop overwrites the previous file.
		if (parcelable != null) {
			Parcelable parcelableExtra = parcelable;
			if (parcelableExtra != null) {
				if (parcelableExtra instanceof Bitmap) {
					Bitmap bitmap = (Bitmap) parcelableExtra;
					String path = getPictureChooseFilePath();
					delete(path);
					this.saveBitmapToFile(path, bitmap);

					onPicturePath(path);
					// The bitmap is recycled once the hook returns, so hooks receive only the file
					// path, never the bitmap.
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * 现场拍照回调
	 * 
	 * @param data
	 */
	private void onCameraResult(Intent data, boolean crop) {
		// With crop the saved photo is sent to the crop activity under
		// REQUESTCODE_LAUNCHCHOOSEFILE; otherwise its path goes to onPicturePath directly.
		if (crop) {
			crop(Uri.fromFile(new File(imagePath)), REQUESTCODE_LAUNCHCHOOSEFILE);
		} else {
			onPicturePath(imagePath);
		}
	}

	/**
	 * 获取得到的地址
	 * 
	 * @param filePath
	 *            本地路径
	 */
	protected void onPicturePath(String filePath) {
	}

	/**
	 * 获取得到的地址
	 *
	 * @param filePath
	 *            本地路径的集合
	 */
	protected void onPicturePath(List<String> filePath) {
	}

	/**
	 * 检查是否有这个目录文件，没有就创建
	 * 
	 * @param path
	 */
	public void checkOrCreateDirectory(String path) {
		// Only the parent directories are created, never the file itself; for ".../DCIM/123.jpg"
		// this makes ".../DCIM" when it is missing, and nothing happens if the file already
		// exists.
		File file = new File(path);
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
		}
	}

	/**
	 * 跳转到系统裁剪功能
	 * 
	 * @param uri
	 *            照片的路径
	 * @param code
	 *            请求码
	 */
	protected void crop(Uri uri, int code) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop is fixed at a 1:1 ratio and 250 by 250 output, and return-data makes the result
		// a bitmap in the "data" extra, which getSystmePicCorp reads.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);// 返回裁剪后的bitmap
		startActivityForResult(intent, code);
	}

	/**
	 * 获得系统提供的相机获得的照片的存放路径
	 * 
	 * @return
	 */
	public String getCameraSaveFilePath() {
		// The millisecond timestamp gives each shot its own file name under the DCIM folder of
		// external storage.
		return Environment.getExternalStorageDirectory().getPath() + "/DCIM" + File.separator + System.currentTimeMillis()
				+ ".jpg";
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            文件路径
	 */
	public void delete(String path) {
		// Does nothing when the file is missing, and the result of delete is ignored.
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 获取一个文件是否存在于本地
	 * 
	 * @param path
	 *            本地地址
	 * @return
	 */
	public boolean isFileExists(String path) {
		boolean isExist = false;
		File file = new File(path);
		if (file.exists()) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * 获取外部缓存目录的路径
	 * 
	 * @param context
	 * @return
	 */
	public String getExternalCachePath(Context context) {
		// Only builds the path string; the directory is created later by createFileOutputStream
		// when it is missing.
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache";
	}

	/**
	 * 获得一个选择图片后缓存的地址
	 * 
	 * @return
	 */
	public String getPictureChooseFilePath() {
		// Removes any earlier choose.jpg and then returns that same fixed path, so callers always
		// write over a single cache file.
		this.delete(getExternalCachePath(TeacherApplication.getInstance()) + File.separator + "choose.jpg");
		return getExternalCachePath(TeacherApplication.getInstance()) + File.separator + "choose.jpg";
	}

	public String getExternalCachePaths(Context context) {
		// Builds the same path as getExternalCachePath.
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache";
	}

	/**
	 * 保存bitmap
	 * 
	 * @param pathDst
	 *            要保存的路径
	 * @param bmp
	 *            bitmap
	 */
	public void saveBitmapToFile(String pathDst, Bitmap bmp) {
		// Uses a default JPEG quality of 80.
		this.saveBitmapToFile(pathDst, bmp, 80);
	}

	public void saveBitmapToFile(String pathDst, Bitmap bmp, int nQuality) {
		FileOutputStream fos = null;
		try {
			// The output is always JPEG whatever the file extension; any error is printed and
			// swallowed, and the stream is closed in finally.
			fos = this.createFileOutputStream(pathDst);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			bmp.compress(format, nQuality, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取公共的用户返回id
	 * 
	 * @param context
	 *            获取的上下文
	 * @param key
	 *            要获取的id-key
	 * @return id
	 */
	public String getCommonId(Context context, String key) {
		// The stored value must be a JSON object holding "user_id_key" and the key itself; with
		// key "k" and {"user_id_key":"42","k":"abc"}, a profile whose FK_USERID is "42" gets
		// "abc", and any other user, a missing profile or bad JSON gets "".
		String result = "";
		String idKey = PreferencesService.getSetting_Str(context, key, "");
		if (!ValidateUtil.isEmpty(idKey)) {
			try {
				JSONObject jsonObject = new JSONObject(idKey);
				String userId = jsonObject.getString(key_user_id);
				if (userInfo != null) {
					if (TextUtils.equals(userInfo.getFK_USERID(), userId)) {
						result = jsonObject.getString(key);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 创建输出流
	 * 
	 * @param strPath
	 * @return
	 * @throws Exception
	 */
	public FileOutputStream createFileOutputStream(String strPath) throws Exception {
		FileOutputStream fos = null;
		File file = new File(strPath);
		// If opening fails, the parent directories are created and the open is retried once; when
		// the parent already exists or mkdirs fails, null is returned.
		try {
			fos = new FileOutputStream(file);
		} catch (Exception e) {
			File parg = file.getParentFile();
			if (!parg.exists()) {
				if (parg.mkdirs()) {
					fos = new FileOutputStream(file);
				}
			}
		}
		return fos;
	}

	/**
	 * 找不到数据显示加载
	 * 
	 * @param view
	 *            操作的view
	 * @param count
	 *            集合数量
	 * @param onClickListener
	 *            重新加载监听
	 */
	public void noDataShow(View view, int count, View.OnClickListener onClickListener) {
		// The layout must include R.id.no_data_rl, otherwise nothing happens; a count of zero or
		// less shows the panel, and the retry listener is attached only when one is given.
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.no_data_rl);
		if (rl != null ) {
			if (count <= 0) {
				TextView tvReBtn = (TextView) rl.findViewById(R.id.no_data_tv_text_btn);
				if(onClickListener != null)
				tvReBtn.setOnClickListener(onClickListener);
				rl.setVisibility(View.VISIBLE);
			} else {
				rl.setVisibility(View.GONE);
			}
		}
	}

	public int initCursor(ImageView cursor, int x) {
		ViewGroup.LayoutParams params = cursor.getLayoutParams();
		// The tab cursor width is the screen width divided by x, for example 1080 / 3 = 360; that
		// offset also shifts the image matrix and is returned for later animations, and an x of
		// zero throws ArithmeticException.
		int offset = TeacherApplication.getScreenWidth() / x;
		params.width = offset;
		cursor.setLayoutParams(params);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		return offset;
	}

	public void translateAnimation(ImageView cursor, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
		// setFillAfter keeps the cursor at its end position after the 200 ms slide.
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursor.startAnimation(animation);

	}

	public void httpGet(final int code,String url, Map<String, String> query,Map<String, String> body) {
		showProgress();
		// The WM base URL comes from getWMClassRommUrl, which is "" until graduation data is
		// cached, leaving the path unprefixed.
		url = getWMClassRommUrl() + url;
		// The caller's query map is changed in place by adding ssk and app, so it must not be
		// null.
		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		query.put("app", "phone.yj_ketang");
		HttpUtilsHelper.UpLoadGet(url, query, body, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Logs the failure message before passing it to getFailur, which subclasses
				// override.
				Log.i("TAG", s);
				getFailur(code, e, s);
			}
		});
	}

	/**
	 * Same as the four-argument httpGet, except that the dialog is shown only when isShow is true.
	 */
	public void httpGet(final int code,String url, Map<String, String> query,Map<String, String> body, boolean isShow) {
		if(isShow)
		showProgress();
		url = getWMClassRommUrl() + url;
		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		query.put("app", "phone.yj_ketang");
		HttpUtilsHelper.UpLoadGet(url, query, body, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("TAG", s);
				getFailur(code, e, s);
			}
		});
	}

	/**
	 * Same flow as httpGet but sent as a POST, and failures are not logged.
	 */
	public void httpPOST(final int code,String url, Map<String, String> query,Map<String, String> body) {
		showProgress();
		url = getWMClassRommUrl() + url;
		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		query.put("app", "phone.yj_ketang");
		HttpUtilsHelper.UpLoadPOST(url, query, body, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				getFailur(code, e, s);
			}
		});
	}

	/**
	 * Same as the four-argument httpPOST, except that the dialog is shown only when isShow is
	 * true.
	 */
	public void httpPOST(final int code,String url, Map<String, String> query,Map<String, String> body,boolean isShow) {
		if (isShow)
			showProgress();
		url = getWMClassRommUrl() + url;
		if (getSSK() != null) {
			query.put("ssk", getSSK().getSsk());
		}
		query.put("app", "phone.yj_ketang");
		HttpUtilsHelper.UpLoadPOST(url, query, body, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				getFailur(code, e, s);
			}
		});
	}

	/**
	 * Builds its own query map, so callers pass only RequestParams; ssk and app are added to those
	 * params as query-string parameters, which changes the caller's object.
	 */
	public void httpPOST(final int code,final String url,final RequestParams params) {
		showProgress();
		String url2 = getWMClassRommUrl() + url;
		Map<String, String> query = new HashMap<String, String>();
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
		HttpUtilsHelper.UpLoadPOST(url2, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				getFailur(code, e, s);
			}
		});
	}
	/**
	 * Same as the three-argument RequestParams version, except that the dialog is shown only when
	 * isShow is true.
	 */
	public void httpPOST(final int code,final String url,final RequestParams params,boolean isShow) {
		if(isShow)
		showProgress();
		String url2 = getWMClassRommUrl() + url;
		Map<String, String> query = new HashMap<String, String>();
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
		HttpUtilsHelper.UpLoadPOST(url2, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				getSuccess(code, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				getFailur(code, e, s);
			}
		});
	}

	/**
	 * ssk and app go into the body and, when query is given, into the query too; when body is null
	 * no request is made.
	 */
	public void httpPostForm(final int code,String url, Map<String, String> query,Map<String, String> body) {
		showProgress();
		String url2 = getWMClassRommUrl() + url;
		FacilityLoginBean userData = getSSK();
		if(body != null) {
			if (userData != null) {
				body.put("ssk",userData.getSsk());
			}
			if (query != null) {
				if (userData != null) {
					query.put("ssk", userData.getSsk());
				}
				query.put("app","phone.yj_ketang");
			}
			body.put("app", "phone.yj_ketang");
			HttpUtilsHelper.UpLoadPostForm(url2, query, body, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					getSuccess(code, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					getFailur(code, e, s);
				}
			});
		}
	}

	/**
	 * Same as the four-argument httpPostForm, except that the dialog is shown only when isShow is
	 * true.
	 */
	public void httpPostForm(final int code,String url, Map<String, String> query,Map<String, String> body, boolean isShow) {
		if(isShow)
		showProgress();
		String url2 = getWMClassRommUrl() + url;
		FacilityLoginBean userData = getSSK();
		if(body != null) {
			if (userData != null) {
				body.put("ssk",userData.getSsk());
			}
			if (query != null) {
				if (userData != null) {
					query.put("ssk", userData.getSsk());
				}
				query.put("app","phone.yj_ketang");
			}
			body.put("app", "phone.yj_ketang");
			HttpUtilsHelper.UpLoadPostForm(url2, query, body, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					getSuccess(code, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					getFailur(code, e, s);
				}
			});
		}
	}

	/**
	 * Needs a non-null query map, or no request is made; body is passed on unchanged.
	 */
	public void httpGetForm(final int code,String url, Map<String, String> query,Map<String, String> body) {
		showProgress();
		url = getWMClassRommUrl() + url;
		if (query != null) {
			if (getSSK() != null) {
				query.put("ssk", getSSK().getSsk());
			}
			query.put("app","phone.yj_ketang");
			HttpUtilsHelper.UpLoadGetForm(url, query, body, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					getSuccess(code, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					getFailur(code, e, s);
				}
			});
		}
	}

	/**
	 * Same as the four-argument httpGetForm, except that the dialog is shown only when isShow is
	 * true.
	 */
	public void httpGetForm(final int code,String url, Map<String, String> query,Map<String, String> body,boolean isShow) {
		if(isShow)
		showProgress();
		url = getWMClassRommUrl() + url;
		if (query != null) {
			if (getSSK() != null) {
				query.put("ssk", getSSK().getSsk());
			}
			query.put("app","phone.yj_ketang");
			HttpUtilsHelper.UpLoadGetForm(url, query, body, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					getSuccess(code, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					getFailur(code, e, s);
				}
			});
		}
	}

	/**
	 * Every HttpUtilsHelper response passes through here, so an override that skips super loses
	 * both the dialog closing and the session check in setSsk.
	 */
	public void getSuccess(final int code,String string){
		closeProgress();
		setSsk(string);
	}

	public void getFailur(final int code,HttpException e,String s){
		closeProgress();
	}

	public void setSsk(String string) {
		// Any response is parsed as FacilityLoginBean; status 401 or 405 clears the stored login
		// and restarts at the login screen, while a non-empty ssk that differs from the stored
		// one, say "b" replacing "a", is saved as the new session; parse errors are swallowed so
		// other responses are ignored.
		boolean isNull = TextUtils.isEmpty(string);
		if (isNull)
			return;
		try {
			FacilityLoginBean fs = gson.fromJson(string, FacilityLoginBean.class);
			FacilityLoginBean ff = getSSK();
			if (fs != null) {
				if (fs.getStatus() == 401 || fs.getStatus() == 405) {
                    remove_old_data();
					TeacherApplication.finishAllActivity();
					SysUtil.showShortToast(getActivity(), "登陆失效，请重新登陆！");
					LoginActivity.launch(getActivity());

				} else {
					if (!TextUtils.isEmpty(fs.getSsk())) {
						if (ff == null || TextUtils.isEmpty(ff.getSsk()) || !ff.getSsk().equals(fs.getSsk())) {
							// The whole response string is stored, not just the ssk value, because
							// getSSK parses it back as FacilityLoginBean.
							PreferencesService.setSetting_Str(getActivity(), "KEY_LOGIN_FACILITY", string);
							ssk = string;
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

    private void remove_old_data() {
        // Only the teacher profile and the session are removed; authority, graduation and WM user
        // data stay in preferences.
        PreferencesService.removeSetting(getActivity(), "USER_TEACHER");  //老用户信息
        PreferencesService.removeSetting(getActivity(), "KEY_LOGIN_FACILITY");  //老用户wmssk
    }

    /**
     * Parses the session JSON on every call and reloads it from preferences while the field is
     * empty; returns null when no session is stored.
     */
    public FacilityLoginBean getSSK() {
		FacilityLoginBean fs = null;
		if (!TextUtils.isEmpty(ssk)) {
			fs = gson.fromJson(ssk, FacilityLoginBean.class);
		} else {
			ssk = PreferencesService.getSetting_Str(getActivity(), "KEY_LOGIN_FACILITY", "");
			if (!TextUtils.isEmpty(ssk))
				fs = gson.fromJson(ssk, FacilityLoginBean.class);
		}
		return fs;
	}
	/**
	 * Same lazy pattern as getSSK, for the WM user information JSON.
	 */
	public WMUserInforBean getWMUserInforDate() {
		WMUserInforBean fs = null;
		if (!TextUtils.isEmpty(wMuserInfor)) {
			fs = gson.fromJson(wMuserInfor, WMUserInforBean.class);
		} else {
			wMuserInfor = PreferencesService.getSetting_Str(getActivity(), "KEY_USER_INFOR_DATA", "");
			if (!TextUtils.isEmpty(wMuserInfor))
				fs = gson.fromJson(wMuserInfor, WMUserInforBean.class);
		}
		return fs;
	}

	/**
	 * Expects a stored teacher profile; the class groups are compared as strings, and a null or
	 * empty list returns false.
	 */
	public boolean isClassGroupOwner(String classGroup) {
		boolean result = false;
		TeacherBean teacherBean = getUsetIfor();
		List<String> class_group_owner = teacherBean.class_group_owner;
		if (class_group_owner != null && class_group_owner.size() > 0) {
			for (int i = 0; i < class_group_owner.size(); i++) {
				String CNO = class_group_owner.get(i);
				if (TextUtils.equals(CNO, classGroup)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
