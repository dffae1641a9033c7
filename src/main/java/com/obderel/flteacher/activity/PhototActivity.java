/*
 * Lets the user pick up to maxNum photos from the device gallery and returns their file paths.
 * onCreate reads the limit and builds the grid. It then either loads at once or asks for the read
 * permission, whose name depends on the Android version; the permission callback either loads or
 * shows the empty view. loadImages queries MediaStore on a worker thread and posts the list back
 * to the main thread. Taps toggle paths in selectedList, which the grid's check icons and the Done
 * counter both read, and Done returns the list in the "list" extra.
 */
package com.obderel.flteacher.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obderel.flteacher.R;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Overview:多图选择：列出手机相册中的图片，勾选后点“完成”，以extra "list"（ArrayList&lt;String&gt;路径）返回</p>
 * <p>extra "photoNum" 最多可选的张数（不传时为9）</p>
 */
public class PhototActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code matched in onRequestPermissionsResult; results for any other code are ignored
	 * there.
	 */
	private static final int REQUEST_READ_IMAGES = 16001;
	private GridView gridView;
	private Button butComplete;
	private TextView tvNoData;
	private PhotoAdapter adapter;
	/** 已选中的图片路径，按选择顺序 */
	private ArrayList<String> selectedList = new ArrayList<String>();
	private int maxNum;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core1_activity_photot);
		// Defaults to 9 when the caller passes no limit; onItemClick never lets selectedList grow
		// past this.
		maxNum = getIntent().getIntExtra("photoNum", 9);
		initViews();
		if (ContextCompat.checkSelfPermission(this, getReadPermission()) == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{getReadPermission()}, REQUEST_READ_IMAGES);
		}
	}

	private void initViews() {
		intiTilet("选择图片", "", 0, this);
		butComplete = (Button) findViewById(R.id.btn_function);
		butComplete.setVisibility(View.VISIBLE);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.bg_noimg).showImageOnFail(R.drawable.bg_noimg).build();
		// Shows the counter before any tap, e.g. 完成(0/9) with the default limit.
		updateComplete();
	}

	private String getReadPermission() {
		// From API 33 image access is granted through READ_MEDIA_IMAGES instead of the storage
		// permission.
		return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_IMAGES) {
			// An empty result array counts as denied, the same as an explicit refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				SysUtil.showShortToast(this, "没有读取相册的权限");
				tvNoData.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 在后台线程中查询相册图片（最新的在前），只保留文件仍存在的
	 */
	private void loadImages() {
		showProgress();
		// Bound to the main looper so the adapter and views are touched only on the UI thread once
		// the worker finishes.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> paths = new ArrayList<String>();
				Cursor cursor = null;
				try {
					// Reads only the file path column, for rows with a positive size, with the
					// most recently modified first.
					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
							MediaStore.Images.Media.DATE_MODIFIED + " DESC");
					while (cursor != null && cursor.moveToNext()) {
						String path = cursor.getString(0);
						// Rows whose file no longer exists on disk are dropped, so the grid shows
						// no dead tiles.
						if (path != null && new File(path).exists()) {
							paths.add(path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						closeProgress();
						adapter.replaceAll(paths);
						tvNoData.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}).start();
	}

	private void updateComplete() {
		butComplete.setText("完成(" + selectedList.size() + "/" + maxNum + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = adapter.getItem(position);
		// Tapping a selected photo always deselects it, even at the limit. A new pick is refused
		// once the size reaches maxNum, e.g. the tenth pick with the default of 9.
		if (selectedList.contains(path)) {
			selectedList.remove(path);
		} else if (selectedList.size() >= maxNum) {
			SysUtil.showShortToast(this, "最多只能选择" + maxNum + "张图片");
			return;
		} else {
			selectedList.add(path);
		}
		// Redraws every tile so the check icons follow selectedList.
		adapter.notifyDataSetChanged();
		updateComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.btn_function:
			if (selectedList.isEmpty()) {
				SysUtil.showShortToast(this, "请选择图片");
				return;
			}
			Intent data = new Intent();
			data.putExtra("list", selectedList);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private class PhotoAdapter extends SetBaseAdapter<String> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhototActivity.this).inflate(R.layout.core1_item_photot, parent, false);
			}
			ImageView itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
			ImageView selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
			String path = getItem(position);
			ImageLoader.getInstance().displayImage("file://" + path, itemImage, options);
			// The check icon is recomputed from selectedList on each bind, so a recycled view
			// never keeps the state of a different photo.
			selectIv.setImageResource(selectedList.contains(path) ? R.drawable.ico_select_on : R.drawable.ico_select);
			return convertView;
		}
	}
}
