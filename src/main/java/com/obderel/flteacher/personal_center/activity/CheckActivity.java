/*
 * Shows the installed version name and, when the check button is pressed, asks the server whether
 * a newer build exists, then offers to download or install it. A tap first creates an
 * AppVersionUpdateHandler if none exists yet. If that handler's update service is already running,
 * the handler reports back through onReceiveUpdateServiceStatus, which either toasts that a
 * download is underway or makes the same server request. The server reply arrives in onEventRunEnd
 * under request code 0 and is parsed by onCheckVersionBack. A 201 reply leads to onNeedUpdate,
 * which chooses between the install dialog and the update dialog, and onDestroy unregisters the
 * handler.
 */
package com.obderel.flteacher.personal_center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.VersionBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.personal_center.response.CheckVersionResponse;
import com.obderel.flteacher.update.AppVersionUpdateHandler;
import com.obderel.flteacher.update.AppVersionUpdateHandler.UpdateServiceStatusListener;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.obderel.flteacher.view.dialog.DownloadDialog;
import com.obderel.flteacher.view.dialog.DownloadDialog.DownLoadStatusListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 软件版本更新页面
 */
public class CheckActivity extends BaseActivity implements OnClickListener, UpdateServiceStatusListener
{

	private Context context;
	private TextView title_centre_tv;
	private Button butCheckVersion;// 点击获取最新版本信息按钮
	private TextView tvVersionCode; // 显示当前版本号
	/**
	 * Filled from PackageInfo in intt and sent as VersionNumber; it stays 0 if the package lookup
	 * throws.
	 */
	private int versionCode;// 当前版本号

	/**
	 * Starts true and is false only between onResume and onPause, so a version reply that lands
	 * while the screen is hidden or not yet resumed shows no dialog.
	 */
	private boolean activityIsPause = true; // 记录当前activity是否被销毁或者被其他界面遮盖住了
	/**
	 * Created on the first check tap rather than in onCreate, so it may still be null in
	 * onDestroy.
	 */
	private AppVersionUpdateHandler appVersionUpdateHandler; // App版本更新工具

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		findView();
		// findView must run first, because intt writes to views that findView looks up.
		intt();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		activityIsPause = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		activityIsPause = true;
	}

	private void intt()
	{
		title_centre_tv.setText(getString(R.string.about_name));
		butCheckVersion.setOnClickListener(this);

		// 获取当前版本号
		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			tvVersionCode.setText(versionName);
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	private void findView()
	{
		context = this;
		title_centre_tv = ((TextView) findViewById(R.id.title_centre_tv));
		tvVersionCode = ((TextView) findViewById(R.id.tv_version));
		butCheckVersion = ((Button) findViewById(R.id.but_check_version));
		TextView tv_app_brief = (TextView) findViewById(R.id.tv_app_brief);
		tv_app_brief.setText(getString(R.string.app_name) + getString(R.string.app_brief));
		findViewById(R.id.back_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_tv:
			finish();
			break;
		case R.id.but_check_version:
			// Reused across taps so repeated checks share one handler, which onDestroy later
			// unregisters.
			if (appVersionUpdateHandler == null)
			{
				appVersionUpdateHandler = new AppVersionUpdateHandler(this);
			}

			// If the update service is already running, ask it for its state instead of calling
			// the server; onReceiveUpdateServiceStatus decides what happens next.
			boolean isRunning = appVersionUpdateHandler.checkUpdateServiceIsRunning();
			if (isRunning)
			{
				appVersionUpdateHandler.checkUpdateServiceStatus(this);
			} else
			{
				// 去请求更新相关的数据
				getUpdateDatas();
			}
		default:
			break;
		}
	}

	/**
	 * 调用接口-获取最新版本相关信息
	 */
	private void getUpdateDatas()
	{
		// Request code 0 ties this call to case 0 in onEventRunEnd. The version goes out as a
		// decimal string, so versionCode 12 becomes "12".
		Map<String, String> map = new HashMap<String, String>();
		map.put("ClientType", "1");
		map.put("AppType", "0");
		map.put("VersionNumber", versionCode+"");
		pushEvent(0, HttpURL.HTTP_CHECKVERSION, map);
	}

	@Override
	public void onEventRunEnd(int requestCode, String result)
	{
		super.onEventRunEnd(requestCode, result);
		switch (requestCode)
		{
		case 0:
			onCheckVersionBack(result);
			break;
		default:
			break;
		}
	}

	/**
	 * 校验版本后台返回
	 * 
	 * @param result
	 */
	private void onCheckVersionBack(String result)
	{
		CheckVersionResponse res = (CheckVersionResponse) ParseUtils.parseJson(result, CheckVersionResponse.class);

		// A null parse result or an empty code shows nothing at all. Code 200 means already up to
		// date, 201 with a non-null body means an update is available, and any other code shows a
		// failure toast.
		if (res != null && !TextUtils.isEmpty(res.getCode()))
		{
			if (res.getCode().equals("200"))
			{
				SysUtil.showShortToast(CheckActivity.this, "您当前是最新版本！");
			} else if (res.getCode().equals("201"))
			{
				if (res.getResponse() != null)
				{
					// Drops the dialog while paused, because the reply can arrive after the user
					// has left the screen.
					if (!activityIsPause)
					{
						onNeedUpdate(res.getResponse());
					}
				}

			} else
			{
				SysUtil.showShortToast(CheckActivity.this, "获取版本信息失败！");
			}
		}
	}

	/**
	 * 需要更新时，判断当前下载目录下文件是否已经存在，若存在则提示安装，若不存在则执行提示升级后续流程
	 * 
	 * @param versionBean
	 */
	private void onNeedUpdate(final VersionBean versionBean)
	{
		// If an apk for this version number is already on disk, offer to install it instead of
		// downloading it again.
		boolean isExists = appVersionUpdateHandler.checkCurrentVersionApkFileIsExists(versionBean.getVersionnumber(), 1);
		if (isExists)
		{
			showInstallDialog(versionBean);
		} else
		{
			showUpdateDialog(versionBean);
		}
	}

	private void showUpdateDialog(final VersionBean bean)
	{
		@SuppressWarnings("deprecation")
		AlertDialog dialog = new AlertDialog(this);
		AlertDialog builder = dialog.builder();
		if (!TextUtils.isEmpty(bean.getVersiondescription()))
		{
			// Uses versiondescription as the version label, so "2.1" gives the title "软件更新(V2.1)".
			builder.setTitle("软件更新(V" + bean.getVersiondescription() + ")");
		} else
		{
			builder.setTitle("软件更新");
		}
		builder.setCancelable(false)
				.setMsg(bean.getVersionnote())
				.setNegativeButton("取消", new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 取消时改为仅在WiFi下后台静默下载
						appVersionUpdateHandler.setOnlyUpdateInWifi(true);
						appVersionUpdateHandler.setAutoInstallOnDownloaded(false);
						appVersionUpdateHandler.setShowLoadingNitifiaction(false);
						appVersionUpdateHandler.startUpdate(bean.getUrl(), bean.getVersionnumber());
						// When forceupdate is "1", cancelling also finishes every non-null
						// activity in TeacherApplication.mList, after the background download has
						// already been requested above.
						if (!TextUtils.isEmpty(bean.getForceupdate()) && bean.getForceupdate().equals("1"))
						{
							List<Activity> mList = TeacherApplication.mList;
							if (mList != null)
							{
								for (int i = 0; i < mList.size(); i++)
								{
									Activity activity = mList.get(i);
									if (activity != null)
									{
										activity.finish();
									}
								}
							}
						}

					}
				}).setPositiveButton("下载更新", new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Downloads now on any network, shows progress and installs as soon as the
						// file is complete.
						appVersionUpdateHandler.setOnlyUpdateInWifi(false);
						appVersionUpdateHandler.setAutoInstallOnDownloaded(true);
						appVersionUpdateHandler.setShowLoadingNitifiaction(true);
						appVersionUpdateHandler.startUpdate(bean.getUrl(), bean.getVersionnumber());
					}
				}).show();
	}

	private void showInstallDialog(final VersionBean bean)
	{
		@SuppressWarnings("deprecation")
		AlertDialog dialog = new AlertDialog(this);
		AlertDialog builder = dialog.builder();

		if (!TextUtils.isEmpty(bean.getVersiondescription()))
		{
			builder.setTitle("软件更新(V" + bean.getVersiondescription() + ")");
		} else
		{
			builder.setTitle("软件更新");
		}

		builder.setMsg("发现新版本，是否立即安装？")
				.setCancelable(false)
				.setNegativeButton("取消", new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Same forced-update rule as the update dialog: declining a forced install
						// closes all tracked activities.
						if (!TextUtils.isEmpty(bean.getForceupdate()) && bean.getForceupdate().equals("1"))
						{
							List<Activity> mList = TeacherApplication.mList;
							if (mList != null)
							{
								for (int i = 0; i < mList.size(); i++)
								{
									Activity activity = mList.get(i);
									if (activity != null)
									{
										activity.finish();
									}
								}
							}
						}
					}
				})
				.setPositiveButton("安装", new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Installs the apk that onNeedUpdate found already on disk.
						appVersionUpdateHandler.installApk(bean.getVersionnumber(), 1);
					}
				}).show();
	}

	private void dowsdialog(final VersionBean bean)
	{
		/**
		 * 弹出对话框
		 */
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == DialogInterface.BUTTON_POSITIVE)
				{
					showDownloadDialog(bean.getUrl());
				}
			}

		};
		android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);
		b.setTitle(" v" + bean.getVersiondescription());
		b.setMessage(bean.getVersionnote());
		b.setPositiveButton(R.string.update_update, listener);
		if (bean.getForceupdate().equals("0"))
		{
			b.setNegativeButton(R.string.cancel, listener);
		}
		b.create();
		b.show();
	}

	/**
	 * 显示下载对话框
	 * 
	 * @param url
	 *            the down url
	 */
	private void showDownloadDialog(final String url)
	{
		/**
		 * 显示下载进度对话框
		 */
		final DownloadDialog downloadDialog = new DownloadDialog(this, url, new DownLoadStatusListener()
		{

			@Override
			public void onSuccess()
			{
			}

			@Override
			public void onFail()
			{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (which == android.app.AlertDialog.BUTTON_POSITIVE)
						{
							showDownloadDialog(url);
						}
					}
				};
				new android.app.AlertDialog.Builder(CheckActivity.this).setMessage(R.string.re_download)
						.setPositiveButton(CheckActivity.this.getString(R.string.re_try), listener)
						.setNegativeButton(android.R.string.cancel, listener).show();
			}

			@Override
			public void onCancel()
			{
			}
		});
		downloadDialog.show();
	}

	@Override
	public void onReceiveUpdateServiceStatus(boolean isRunning, boolean isLoading, boolean isAutoLoading)
	{
		// 上个版本的后台自动更新在进行中且不允许自动更新，提示当前版本正在下载更新
		if (isRunning && isLoading && !isAutoLoading)
		{
			SysUtil.showShortToast(this, "正在下载更新。。。");
		}
		// 上个版本的后台自动更新不在进行中，提示更新新版本
		else
		{
			// Any other combination, such as a service that is running but idle or
			// auto-downloading, falls back to asking the server.
			getUpdateDatas();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The handler exists only if the check button was pressed at least once.
		if (appVersionUpdateHandler != null)
		{
			appVersionUpdateHandler.unRegisterUpdateService();
		}
	}

}
