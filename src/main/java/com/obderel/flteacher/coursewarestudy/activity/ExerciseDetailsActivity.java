/*
 * Shows one exercise's analysis page in a WebView and toggles whether the exercise is a favorite.
 * The starting state comes from the isFavorite extra, where only "1" counts as favorited. The
 * button sends the opposite action, and a status 0 reply flips the flag, posts a
 * ModifyResourceStatusEvent and relabels the button. The page is a bundled HTML file that receives
 * the host, the session key and the exercise id after the # in its URL.
 */
package com.obderel.flteacher.coursewarestudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lidroid.xutils.exception.HttpException;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FacilityLoginBean;
import com.obderel.flteacher.coursewarestudy.event.ModifyResourceStatusEvent;
import com.obderel.flteacher.coursewarestudy.response.SimpleWMResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpWMUrl;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 试题详情：解析页（assets/exercise/analysis.html）显示试题，可收藏
 */
public class ExerciseDetailsActivity extends BaseActivity {

	private WebView web_view;
	private Button btn_function;
	private String id;
	private String type;
	private int isFavorite;

	public static void launch(Activity activity, String id, String type, String isFavorite) {
		Intent intent = new Intent(activity, ExerciseDetailsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("isFavorite", isFavorite);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refrece_version_web_view);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		// Any other value, including null, starts the screen as not favorited.
		isFavorite = "1".equals(getIntent().getStringExtra("isFavorite")) ? 1 : 0;
		setBackListener();
		setDefinedTitle("试题详情");
		btn_function = (Button) findViewById(R.id.btn_function);
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("type", type);
				map.put("action", isFavorite == 1 ? "2" : "1");
				// Request code 0 is the only one sent, so getSuccess and getFailur treat every
				// reply as a favorite result.
				httpGet(0, HttpWMUrl.HTTP_RESOURCE_FAVORITE, map, new HashMap<String, String>());
			}
		});
		showFavorite();
		web_view = (WebView) findViewById(R.id.web_view);
		web_view.getSettings().setJavaScriptEnabled(true);
		FacilityLoginBean bean = getSSK();
		// Without a session from getSSK the page is not loaded and the view stays blank.
		if (bean != null) {
			web_view.loadUrl("file:///android_asset/exercise/analysis.html#host=" + getWMClassRommUrl() + "&ssk=" + bean.getSsk()
					+ "&app=phone.yj_ketang&exerciseId=" + id);
		}
	}

	private void showFavorite() {
		btn_function.setText(isFavorite == 1 ? "取消收藏" : "收藏");
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		SimpleWMResponse res = ParseUtils.parseWMJson(result, SimpleWMResponse.class);
		if (res != null && res.getStatus() == 0) {
			isFavorite = isFavorite == 1 ? 0 : 1;
			SysUtil.showShortToast(this, isFavorite == 1 ? "收藏成功！" : "取消收藏成功！");
			// id and type are parsed to int here, so both must be numeric strings.
			EventBus.getDefault().post(new ModifyResourceStatusEvent(Integer.parseInt(id), Integer.parseInt(type), isFavorite));
			showFavorite();
		} else {
			SysUtil.showShortToast(this, "操作失败！");
		}
	}

	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		SysUtil.showShortToast(this, "操作失败！");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView together with the screen.
		web_view.destroy();
	}
}
