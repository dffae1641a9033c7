/*
 * Base for the app's activity groups. On creation each one adds itself to
 * TeacherApplication.mList, wires up a HttpRunnme whose results come back to its own onEventRunEnd
 * and onExceptionEolor, and makes a progress dialog that pushEvent shows and those callbacks
 * dismiss. It also reads the signed-in teacher and the authority codes from stored JSON with Gson.
 * Picture picking starts in initCamera, openPohot or onPicList, may pass through a system crop,
 * and ends in onActivityResult, which routes by request code to one of the two onPicturePath hooks
 * that subclasses override.
 */
package com.obderel.flteacher.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.obderel.flteacher.activity.bean.AuthorityManagementBena;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.http.HttpRunnme;
import com.obderel.flteacher.utils.http.OnEventListener;
import com.obderel.flteacher.view.dialog.ProgressDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivityGroup extends ActivityGroup implements OnEventListener {

	private HttpRunnme runnme;
	private ProgressDialog progress;
	private AuthorityManagementBena management;
	protected TeacherBean userInfo;
	public Gson gson = new Gson();
	/**
	 * Request codes for the picture flow; onActivityResult shows which starter uses which code and
	 * where each result goes.
	 */
	protected final static int REQUESTCODE_LAUNCHCAMERA = 15000;
	protected final static int REQUESTCODE_LAUNCHCHOOSEFILE = 15001;
	protected final static int REQUESTCODE_LAUNCHCHOOSEPICTURE = 15002;
	protected final static int REQUESTCODE_LAUNCHCHOOSEVIDEO = 15003;
	protected final static int REQUESTCODE_HANDCHOOSEDIMG = 15004;
	protected final static int REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP = 15005;
	protected final static int CHOOSEPHOTO_CODE = 15006;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera target path, because the activity may be recreated while the
			// camera app is in front, and the result handler still needs the path.
			imagePath = savedInstanceState.getString("imagePath");
		}
		TeacherApplication.mList.add(this);
		runnme = new HttpRunnme();
		runnme.setOnEventListener(this);
		progress = new ProgressDialog(this);
	}

	public TeacherBean getUsetIfor() {
		// Parses once and caches the bean; if parsing yields null, the next call parses again.
		if (userInfo == null) {
			String pss = PreferencesService.getSetting_Str(this, "USER_TEACHER", "");
			userInfo = gson.fromJson(pss, TeacherBean.class);
		}
		return userInfo;
	}

	public TeacherBean initLocalUserInfo() {
		TeacherBean info = null;
		String beanStr = PreferencesService.getSetting_Str(this, "USER_TEACHER", "");
		// Unlike getUsetIfor, this re-reads on every call, keeps no cache and returns null when
		// nothing is stored.
		if (!TextUtils.isEmpty(beanStr)) {
			info = gson.fromJson(beanStr, TeacherBean.class);
		}
		return info;
	}

	public void authorityManagement() {
		String authority = PreferencesService.getSetting_Str(this, "KEY_AUTHORITY_MANAGEMENT", "");
		if (!TextUtils.isEmpty(authority)) {
			// When nothing is stored, management keeps its previous value, which is null until
			// this method has loaded something.
			management = gson.fromJson(authority, AuthorityManagementBena.class);
		}
	}

	/**
	 * Linear search of the stored codes for a value from AuthorityManagementType; e.g. stored
	 * [101, 401] with type 401 gives true and with 501 gives false. Always false if
	 * authorityManagement() has loaded nothing.
	 */
	public boolean getauthorityManagement(int type) {
		if (management != null && management.getAuthority() != null) {
			int[] authority = management.getAuthority();
			for (int i = 0; i < authority.length; i++) {
				if (type == authority[i]) {
					return true;
				}
			}
		}
		return false;
	}


	@Override
	public void onEventRunEnd(int code, String event) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		Toast.makeText(this, event, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onExceptionEolor(int code, String event) {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		try {
			// The error text is expected to be JSON with a msg field; if it doesn't parse or lacks
			// msg, the exception is printed and no toast appears.
			JSONObject json = new JSONObject(event);

			String vulse = json.getString("msg");
			Toast.makeText(this, vulse, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void pushEvent(int code, String URL, Map<String, String> event) {
		// The progress dialog stays up until onEventRunEnd or onExceptionEolor dismisses it.
		if (progress != null && !progress.isShowing()) {
			progress.show();
		}
		runnme.pushEvent(code, URL, event);
	}

	public void pushEvent(int code, boolean b, String URL, Map<String, String> event) {
		// Shows the dialog only when b is true, so a request can run without it.
		if (b && progress != null && !progress.isShowing()) {
			progress.show();
		}
		runnme.pushEvent(code, URL, event);
	}

	public void pushEvent(int code, String URL, List<String> list) {
		// The list variant never shows the progress dialog.
		runnme.pushEvent(code, URL, list);
	}

	public void choosePhoto() {

	};

	private String imagePath;

	protected void initCamera(boolean reset) {

		// The camera writes the photo to imagePath through EXTRA_OUTPUT, so the result Intent
		// isn't read for the image, and the parent directory is made first. reset true hands back
		// the photo as it is; false sends it on to cropping.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		imagePath = getCameraSaveFilePath();
		checkOrCreateDirectory(imagePath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		if (reset) {
			startActivityForResult(intent, REQUESTCODE_LAUNCHCAMERA);
		} else {
			startActivityForResult(intent, REQUESTCODE_LAUNCHCHOOSEPICTURE);
		}

	}

	protected void openPohot(boolean reset) {

		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Gallery pick: reset true leads to cropping the chosen file, while false reports its path
		// directly.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (reset) {
			startActivityForResult(intent, REQUESTCODE_HANDCHOOSEDIMG);
		} else {
			startActivityForResult(intent, REQUESTCODE_LAUNCHCHOOSEVIDEO);
		}

	}

	protected void onPicList(int i) {
		Intent intent = new Intent(this, PhototActivity.class);
		intent.putExtra("from", "HOMEWORK");
		intent.putExtra("photoNum", i);
		startActivityForResult(intent, CHOOSEPHOTO_CODE);

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. LAUNCHCAMERA reports imagePath, LAUNCHCHOOSEPICTURE crops
		// imagePath, HANDCHOOSEDIMG crops the gallery file, LAUNCHCHOOSEVIDEO reports the gallery
		// file's path, both crop codes save the returned bitmap, and CHOOSEPHOTO_CODE reports the
		// list from PhototActivity.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_LAUNCHCAMERA) {
				onCameraResult(data, false);
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEPICTURE) {
				onCameraResult(data, true);
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEFILE) {
				getSystmePicCorp(data.getParcelableExtra("data"));

			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEVIDEO) {
				Uri uri = data.getData();
				onSystmePic(uri, false);
			} else if (requestCode == REQUESTCODE_HANDCHOOSEDIMG) {
				Uri uri = data.getData();
				onSystmePic(uri, true);
			} else if (requestCode == REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP) {
				Parcelable obj = data.getParcelableExtra("data");
				getSystmePicCorp(obj);
			} else if (requestCode == CHOOSEPHOTO_CODE) {
				@SuppressWarnings("unchecked")
				List<String> dataList = (List<String>) data.getSerializableExtra("list");
				onPicturePath(dataList);
			}

		}

	}

	private void onSystmePic(Uri uri, boolean crop) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Resolves the content Uri to a file path through the media DATA column; no row or a null
		// path ends the flow without reporting anything.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String path = cursor.getString(column_index);
		if (path == null) {
			return;
		}
		if (crop) {
			crop(Uri.fromFile(new File(path)), REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP);
		} else {
			if (uri != null) {
				onPicturePath(path);
			}
		}

	}

	private void getSystmePicCorp(Parcelable obj) {
		if (obj != null) {
			// Only a Bitmap is handled: it is written to choose.jpg and that path is reported.
			if (obj != null && obj instanceof Bitmap) {
				Bitmap bmp = (Bitmap) obj;
				String path = getPictureChooseFilePath();
				saveBitmapToFile(path, bmp);
				onPicturePath(path);

			}

		}

	}

	private void onCameraResult(Intent data, boolean cope) {
		if (cope) {
			crop(Uri.fromFile(new File(imagePath)), REQUESTCODE_LAUNCHCHOOSEFILE);
		} else {
			onPicturePath(imagePath);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
	}

	protected void onPicturePath(String filePath) {
	};

	protected void onPicturePath(List<String> filePath) {
	};

	public void checkOrCreateDirectory(String path) {
		File file = new File(path);
		// Only parent directories are made; the file itself is left for its writer, and nothing
		// happens when it already exists.
		if (!file.exists()) {
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
		}
	}

	protected void crop(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Square 1:1 crop scaled to 250 by 250; return-data asks the crop activity to send the
		// bitmap back in the data extra, which getSystmePicCorp then saves to a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	public String getCameraSaveFilePath() {
		// For the package com.obderel.flteacher this ends in
		// Android/data/com.obderel.flteacher/cache/camera.jpg under external storage, and every
		// capture reuses that one file.
		return getExternalCachePath(TeacherApplication.getInstance()) + File.separator + "camera.jpg";
	}

	public void delete(String filename) {
		File f = new File(filename);
		if (f.exists()) {
			f.delete();
		}
	}

	public boolean isFileExists(String filename) {
		return new File(filename).exists();
	}

	public String getExternalCachePath(Context context) {
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache";
	}

	public String getPictureChooseFilePath() {
		// Deletes any earlier choose.jpg first, so each saved crop replaces the last one at the
		// same path.
		delete(getExternalCachePath(TeacherApplication.getInstance()) + File.separator + "choose.jpg");
		return getExternalCachePath(TeacherApplication.getInstance()) + File.separator + "choose.jpg";

	}

	/**
	 * Builds the same path as getExternalCachePath.
	 */
	public String getExternalCachePaths(Context context) {
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache";
	}

	public void saveBitmapToFile(String pathDst, Bitmap bmp) {
		// Uses a default JPEG quality of 80.
		saveBitmapToFile(pathDst, bmp, 80);
	}

	public void saveBitmapToFile(String pathDst, Bitmap bmp, int quality) {
		try {
			FileOutputStream fos = createFileOutputStream(pathDst);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FileOutputStream createFileOutputStream(String strPath) throws Exception {

		File file = new File(strPath);
		FileOutputStream result = null;
		try {
			// If the first open fails, missing parent directories are made and the open is tried
			// once more; when the parent already exists or mkdirs fails, null is returned.
			result = new FileOutputStream(file);
		} catch (Exception e) {

			File fileParent = file.getParentFile();
			if (!(fileParent.exists()) && fileParent.mkdirs()) {
				result = new FileOutputStream(file);
			}
		}
		return result;

	}
}
