/*
 * Shows one video, audio or image resource and toggles whether it is a favorite. The mode extra
 * picks the title, the detail URL in getData and the viewer that showDetail reveals. Both requests
 * share getSuccess and getFailur, which tell them apart by request code: 0 is detail and 1 is
 * favorite. A confirmed toggle flips isFavorite locally, posts a ModifyResourceStatusEvent with
 * the new state and relabels the button. Players are paused in onPause and released in onDestroy.
 */
package com.obderel.flteacher.coursewarestudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.coursewarestudy.event.ModifyResourceStatusEvent;
import com.obderel.flteacher.coursewarestudy.response.ResourceDetailResponse;
import com.obderel.flteacher.coursewarestudy.response.SimpleWMResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpWMUrl;
import com.obderel.flteacher.view.StandardGSYVideoPlayer;
import com.obderel.flteacher.view.VoiceimagView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频 / 音频 / 图片资源详情，可收藏
 */
public class VdeoImageActivity extends BaseActivity {

	/** 打开方式：视频 */
	public static final String MODE_VIDEO = "1";
	/** 打开方式：音频 */
	public static final String MODE_AUDIO = "2";
	/** 打开方式：图片 */
	public static final String MODE_IMAGE = "3";
	private String mode;
	private String id;
	private String resourceType;
	/**
	 * 1 means favorited and any other value means not; it is set from the detail reply and flipped
	 * on each confirmed toggle.
	 */
	private int isFavorite;
	private Button btn_function;
	private StandardGSYVideoPlayer video_player;
	private VoiceimagView voice_image_vv;
	private ImageView iv_image;

	/**
	 * @param mode         1 视频，2 音频，3 图片
	 * @param id           资源 id
	 * @param resourceType 资源类型
	 * @param resourceId   资源 id（收藏用）
	 */
	public static void launch(Activity activity, String mode, String id, String resourceType, String resourceId) {
		Intent intent = new Intent(activity, VdeoImageActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("id", id);
		intent.putExtra("resourceType", resourceType);
		intent.putExtra("resourceId", resourceId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity_vdeo_image);
		mode = getIntent().getStringExtra("mode");
		id = getIntent().getStringExtra("id");
		resourceType = getIntent().getStringExtra("resourceType");
		setBackListener();
		// Any mode other than "1" or "2" is treated as an image, here and also when choosing the
		// URL and the viewer.
		setDefinedTitle(MODE_VIDEO.equals(mode) ? "视频" : MODE_AUDIO.equals(mode) ? "音频" : "图片");
		btn_function = (Button) findViewById(R.id.btn_function);
		btn_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				// The favorite call sends the resourceId extra, while the detail request and the
				// posted event use the id extra.
				map.put("id", getIntent().getStringExtra("resourceId"));
				map.put("type", resourceType);
				// Sends "2" while favorited and "1" otherwise; the local flag changes only after
				// the server confirms.
				map.put("action", isFavorite == 1 ? "2" : "1");
				httpGet(1, HttpWMUrl.HTTP_RESOURCE_FAVORITE, map, new HashMap<String, String>());
			}
		});
		video_player = (StandardGSYVideoPlayer) findViewById(R.id.video_player);
		// The player's own collect icon is hidden, so favoriting goes only through btn_function.
		video_player.getCollectImageView().setVisibility(View.GONE);
		voice_image_vv = (VoiceimagView) findViewById(R.id.voice_image_vv);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		// Reload on the no-data view repeats the detail request with the same id.
		findViewById(R.id.but_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		getData();
	}

	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String url = MODE_VIDEO.equals(mode) ? HttpWMUrl.HTTP_RESOURCE_VIDEODETAI
				: MODE_AUDIO.equals(mode) ? HttpWMUrl.HTTP_RESOURCE_VOICEDETAIL : HttpWMUrl.HTTP_RESOURCE_IMAGEDETAIL;
		httpGet(0, url, map, new HashMap<String, String>());
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		if (code == 0) {
			ResourceDetailResponse res = ParseUtils.parseWMJson(result, ResourceDetailResponse.class);
			// A reply that does not parse, a non-zero status or an empty data field all fall back
			// to the no-data view.
			if (res != null && res.getStatus() == 0 && res.getData() != null) {
				showDetail(res.getData());
			} else {
				showNoData();
			}
		} else {
			SimpleWMResponse res = ParseUtils.parseWMJson(result, SimpleWMResponse.class);
			if (res != null && res.getStatus() == 0) {
				// Flipped only after status 0, e.g. 0 becomes 1 and the toast reads 收藏成功！.
				isFavorite = isFavorite == 1 ? 0 : 1;
				SysUtil.showShortToast(this, isFavorite == 1 ? "收藏成功！" : "取消收藏成功！");
				// id and resourceType are parsed to int here, so both must be numeric strings.
				EventBus.getDefault().post(new ModifyResourceStatusEvent(Integer.parseInt(id), Integer.parseInt(resourceType), isFavorite));
				showFavorite();
			} else {
				SysUtil.showShortToast(this, "操作失败！");
			}
		}
	}

	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		// A failed detail load shows the no-data view; a failed favorite only shows a toast and
		// leaves isFavorite unchanged.
		if (code == 0) {
			showNoData();
		} else {
			SysUtil.showShortToast(this, "操作失败！");
		}
	}

	private void showNoData() {
		findViewById(R.id.ll_content).setVisibility(View.GONE);
		findViewById(R.id.rl_default_no_data).setVisibility(View.VISIBLE);
	}

	private void showFavorite() {
		// Made visible here, so the button appears once a detail reply has been shown or a toggle
		// has been confirmed.
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText(isFavorite == 1 ? "取消收藏" : "收藏");
	}

	private void showDetail(ResourceChannelIntroBean.ResourceIntroBean bean) {
		findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_default_no_data).setVisibility(View.GONE);
		isFavorite = bean.getIsFavorite();
		showFavorite();
		((TextView) findViewById(R.id.tv_title)).setText(bean.getTitle());
		((TextView) findViewById(R.id.tv_info)).setText("上传者:" + bean.getAuthor() + "  浏览:" + bean.getPlayNum() + "次");
		String url = getUrl(bean.getUrl());
		if (MODE_VIDEO.equals(mode)) {
			video_player.setVisibility(View.VISIBLE);
			video_player.setUp(url, true, null, bean.getTitle());
		} else if (MODE_AUDIO.equals(mode)) {
			voice_image_vv.setVisibility(View.VISIBLE);
			voice_image_vv.setPath(url);
		} else {
			iv_image.setVisibility(View.VISIBLE);
			AsyncLoadImage.displayNetImage(iv_image, url, R.drawable.bg_noimg);
		}
	}

	/**
	 * url 多为字符串，图片也可能是地址列表（取第一张）
	 */
	private String getUrl(Object url) {
		// For a list the first entry is used, e.g. [a.jpg, b.jpg] gives a.jpg; an empty list or
		// null gives an empty string.
		if (url instanceof List) {
			List<?> list = (List<?>) url;
			return list.size() > 0 ? String.valueOf(list.get(0)) : "";
		}
		return url == null ? "" : url.toString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses playback when the screen leaves the foreground.
		GSYVideoManager.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases all video players and the audio view together with the screen.
		GSYVideoPlayer.releaseAllVideos();
		voice_image_vv.release();
	}
}
