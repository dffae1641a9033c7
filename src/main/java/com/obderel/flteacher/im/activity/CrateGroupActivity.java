/*
 * Collects a new group's name and optional avatar, then hands them to GroupMemberActivity. Tapping
 * the avatar hides the keyboard and opens a capture popup offering camera or gallery. The picked
 * file arrives in onPicturePath, which stores its local path and uploads it, and the upload
 * callback shows the returned URL in the avatar view. The Next button requires a non-empty name
 * and passes the name, the local path and -1L.
 */
package com.obderel.flteacher.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.study.bean.AvatarBeanResponse;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.poupwindows.CaptureWindows;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrateGroupActivity extends BaseActivity implements View.OnClickListener
{
	private CircleImageView avatar_civ;
	private EditText red_group_name_et;
	/**
	 * Set to the running instance in onCreate, so other classes can reach this screen through a
	 * static field.
	 */
	public static CrateGroupActivity CrateGroup;
	private UploadProgressDialog progressDialog;
	/**
	 * Holds the URL returned by an upload. In this class it only drives what the avatar view
	 * loads.
	 */
	private String filePaths="";
	/**
	 * Local path of the picked picture, which stays empty until one is chosen.
	 */
	private String path="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CrateGroup=this;
		setContentView(R.layout.activity_crate_group);
		inti();
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_tv:
				onBackPressed();
				break;
			case R.id.avatar_civ:
				/**隐藏软键盘*/
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first because the name field may still have focus when
				// the popup opens.
				imm.hideSoftInputFromWindow(red_group_name_et.getWindowToken(), 0);
				final CaptureWindows windows = new CaptureWindows(this, avatar_civ);
				windows.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						switch (v.getId())
						{
							case R.id.item_cancel:
								windows.dismiss();
								break;
							case R.id.item_takePhoto:
								// The camera and gallery helpers receive the same flag, and the
								// popup closes after either one is started.
								initCamera(true);
								windows.dismiss();
								break;
							case R.id.item_choosePhoto:
								openPohot(true);
								windows.dismiss();
								break;

							default:
								break;
						}
					}
				});
				break;
			case R.id.btn_function:
				String group_name=red_group_name_et.getText().toString();
				// Only emptiness is checked, so a name made only of spaces passes.
				if(TextUtils.isEmpty(group_name))
				{
					SysUtil.showShortToast(this,"请输入群名称");
				}else
				{
                    // path is still empty unless an avatar was picked, so a group can be started
                    // without an avatar.
                    GroupMemberActivity.launch(this,group_name,path,-1L);
				}
				break;

			default:
				break;
		}
	}

	private void inti()
	{

		intiTilet(R.string.crate_group_title, R.string.Next_group, 0, this);
		avatar_civ=(CircleImageView) findViewById(R.id.avatar_civ);
		red_group_name_et=(EditText) findViewById(R.id.red_group_name_et);
		avatar_civ.setOnClickListener(this);
	}

	
	@Override
	protected void onPicturePath(String filePath)
	{
		super.onPicturePath(filePath);
		// Each picked picture is uploaded right away; the avatar view changes only after the
		// upload succeeds. The local file is what the IM group takes as its avatar.
		path=filePath;
		uploadFile(filePath);
	}

	@Override
	public void onEventRunEnd(int tag, String returnjson)
	{
		super.onEventRunEnd(tag, returnjson);
		switch (tag)
		{
	
			// Tag 2 is parsed as an avatar response. A null body or missing response leaves
			// filePaths and the image unchanged.
			case 2:
				AvatarBeanResponse responses=gson.fromJson(returnjson, AvatarBeanResponse.class);
				if(responses != null && responses.response != null)
				{
					filePaths=responses.response.URL;
					AsyncLoadImage.loadNetImage(avatar_civ, responses.response.URL, R.drawable.user);
				}
				break;
		
		}
	}
	private void uploadFile( String path)
	{
		Map<String, String> sMap=new HashMap<String, String>();
		// The form carries a fixed FileType value, with the single file under key 0.
		sMap.put("FileType", "43");

		Map<Integer, File> fMap=new HashMap<Integer, File>();
		fMap.put(0, new File(path));
		// A new dialog is created per upload, and the field keeps the latest so either callback
		// can dismiss it.
		progressDialog=new UploadProgressDialog(this);
		progressDialog.upLoadFile(HttpURL.HTTP_UploadFile, sMap, fMap, new FileRequestCallBack()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, List<FileAttachmentBean> list)
			{
				// Only the first attachment is read, so the server must return at least one.
				FileAttachmentBean bean=list.get(0);
				filePaths=bean.getFileUrl();
				AsyncLoadImage.loadNetImage(avatar_civ, filePaths, R.drawable.user);
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String msg)
			{
				// On failure only the dialog closes. path still holds the local file, so Next can
				// proceed with it.
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
		});
	}
	/**
	 * Starts this screen from the given activity with no extras.
	 */
	public static void launch(Activity activity)
	{
		Intent intent = new Intent(activity, CrateGroupActivity.class);
		activity.startActivity(intent);
	}
	
}
