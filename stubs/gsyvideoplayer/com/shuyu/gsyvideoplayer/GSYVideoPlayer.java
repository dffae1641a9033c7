/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the player
 * base view. It plays nothing: it keeps the URL, title and play state, and shows a thumb, a title,
 * a back button and a fullscreen button. */
package com.shuyu.gsyvideoplayer;

import java.io.File;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * A video player view: setUp gives it a URL and title, startPlayLogic starts it (and reports it
 * prepared at once, having nothing to load), onVideoPause/onVideoResume/release change its state.
 * Fullscreen is a flag: the view stays where it is.
 */
public class GSYVideoPlayer extends FrameLayout {

	public static final int CURRENT_STATE_NORMAL = 0;
	public static final int CURRENT_STATE_PLAYING = 2;
	public static final int CURRENT_STATE_PAUSE = 5;

	protected String mUrl;
	protected boolean mCache;
	protected File mCachePath;
	protected Object[] mObjects = new Object[0];
	protected String mPlayTag = "";
	protected int mCurrentState = CURRENT_STATE_NORMAL;

	protected boolean mIfCurrentIsFullscreen;
	protected boolean mRotateViewAuto = true;
	protected boolean mLockLand;
	protected boolean mShowFullAnimation = true;
	protected int mShrinkImageRes;
	protected int mEnlargeImageRes;

	protected StandardVideoAllCallBack mStandardVideoAllCallBack;

	protected FrameLayout mThumbImageViewLayout;
	protected TextView mTitleTextView;
	protected ImageView mBackButton;
	protected ImageView mFullscreenButton;

	public GSYVideoPlayer(Context context) {
		super(context);
		init(context);
	}

	public GSYVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** Thumb over the whole view, a top bar with back button and title, fullscreen bottom right. */
	private void init(Context context) {
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		mThumbImageViewLayout = new FrameLayout(context);
		addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		mBackButton = new ImageView(context);
		top.addView(mBackButton, new LinearLayout.LayoutParams(size, size));
		mTitleTextView = new TextView(context);
		mTitleTextView.setSingleLine(true);
		top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		mFullscreenButton = new ImageView(context);
		addView(mFullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));
	}

	/**
	 * @param url the video's URL
	 * @param cacheWithPlay whether the video would be cached while playing
	 * @param cachePath where to cache it (null for the default)
	 * @param objects extra values handed back to the callbacks; the first is the title
	 */
	public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
		mUrl = url;
		mCache = cacheWithPlay;
		mCachePath = cachePath;
		mObjects = objects == null ? new Object[0] : objects;
		if (mObjects.length > 0 && mObjects[0] != null) {
			mTitleTextView.setText(mObjects[0].toString());
		}
		mCurrentState = CURRENT_STATE_NORMAL;
		mThumbImageViewLayout.setVisibility(View.VISIBLE);
		return true;
	}

	/** Starts playback: this becomes the manager's current player and is reported prepared. */
	public void startPlayLogic() {
		GSYVideoManager manager = GSYVideoManager.instance();
		if (manager.getCurrentPlayer() != null && manager.getCurrentPlayer() != this) {
			manager.getCurrentPlayer().release();
		}
		manager.setCurrentPlayer(this);
		mCurrentState = CURRENT_STATE_PLAYING;
		mThumbImageViewLayout.setVisibility(View.GONE);
		if (mStandardVideoAllCallBack != null) {
			mStandardVideoAllCallBack.onPrepared(mUrl, mObjects);
		}
	}

	public void onVideoPause() {
		if (mCurrentState == CURRENT_STATE_PLAYING) {
			mCurrentState = CURRENT_STATE_PAUSE;
		}
	}

	public void onVideoResume() {
		if (mCurrentState == CURRENT_STATE_PAUSE) {
			mCurrentState = CURRENT_STATE_PLAYING;
		}
	}

	/** Stops playback and shows the thumb again. */
	public void release() {
		mCurrentState = CURRENT_STATE_NORMAL;
		mThumbImageViewLayout.setVisibility(View.VISIBLE);
		if (GSYVideoManager.instance().getCurrentPlayer() == this) {
			GSYVideoManager.instance().setCurrentPlayer(null);
		}
	}

	/** Releases the player that is playing, if any. */
	public static void releaseAllVideos() {
		GSYVideoPlayer player = GSYVideoManager.instance().getCurrentPlayer();
		if (player != null) {
			player.release();
		}
	}

	/** The player showing now; fullscreen uses this same view. */
	public GSYVideoPlayer getCurrentPlayer() {
		return this;
	}

	/** Marks the player fullscreen and reports it; the view itself does not move. */
	public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
		if (!mIfCurrentIsFullscreen) {
			mIfCurrentIsFullscreen = true;
			updateFullscreenImage();
			if (mStandardVideoAllCallBack != null) {
				mStandardVideoAllCallBack.onEnterFullscreen(mUrl, mObjects);
			}
		}
		return this;
	}

	public boolean isIfCurrentIsFullscreen() {
		return mIfCurrentIsFullscreen;
	}

	public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
		mStandardVideoAllCallBack = callBack;
	}

	/** Whether the player follows the device rotation (kept as a setting). */
	public void setRotateViewAuto(boolean rotateViewAuto) {
		mRotateViewAuto = rotateViewAuto;
	}

	/** Whether fullscreen holds landscape (kept as a setting). */
	public void setLockLand(boolean lockLand) {
		mLockLand = lockLand;
	}

	/** Tells players apart in a list. */
	public void setPlayTag(String playTag) {
		mPlayTag = playTag;
	}

	/** Whether entering fullscreen animates (kept as a setting). */
	public void setShowFullAnimation(boolean showFullAnimation) {
		mShowFullAnimation = showFullAnimation;
	}

	/** The fullscreen button's image while fullscreen. */
	public void setShrinkImageRes(int shrinkImageRes) {
		mShrinkImageRes = shrinkImageRes;
		updateFullscreenImage();
	}

	/** The fullscreen button's image while not fullscreen. */
	public void setEnlargeImageRes(int enlargeImageRes) {
		mEnlargeImageRes = enlargeImageRes;
		updateFullscreenImage();
	}

	private void updateFullscreenImage() {
		int res = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
		if (res != 0) {
			mFullscreenButton.setImageResource(res);
		}
	}

	/** Shown before playback starts, in place of the video. */
	public void setThumbImageView(View view) {
		mThumbImageViewLayout.removeAllViews();
		mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	public ImageView getBackButton() {
		return mBackButton;
	}

	public ImageView getFullscreenButton() {
		return mFullscreenButton;
	}
}
