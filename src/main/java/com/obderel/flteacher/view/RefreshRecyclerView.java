/*
 * Wraps a RecyclerView in a pull-to-refresh frame that has matching header and footer views, and
 * lays an empty-state view over it. Constructors first build the views in init, then set up the
 * rotation animation and image matrices, which need headerImage and footerImage to exist already.
 * While the user drags, a UI handler rotates the arrow image in step with the pull and swaps the
 * pull and release labels. Once a refresh or load-more starts, the handler field starts a spinning
 * animation and forwards the event to the registered PtrRefreshListener. Callers end a cycle with
 * refreshComplete or refreshComplete2, and refreshComplete2 also shows or hides the empty view
 * from the adapter's item count.
 */
package com.obderel.flteacher.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.utils.adapter.SetRecyclerViewAdapter;
import com.obderel.flteacher.view.Listener.PtrRefreshListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 *<pre><strong>Description:  </strong>
 *   下拉刷新控件
 *</pre>
 */
public class RefreshRecyclerView extends FrameLayout implements View.OnClickListener {

	/**
	 * Shared by the header and footer images; it is started when a refresh or load-more begins and
	 * cleared in onUIRefreshComplete.
	 */
	private Animation mRotateAnimation;
	/**
	 * Milliseconds per cycle; with the 0 to 720 degree range the icon makes two full turns every
	 * 1.2 seconds.
	 */
	static final int ROTATION_ANIMATION_DURATION = 1200;

	private ImageView headerImage;
	private TextView headerText;
	private ImageView footerImage;
	private TextView footerText;

	/**
	 * Matrices applied to the header and footer images in MATRIX scale mode; onUIPositionChange
	 * rewrites them while dragging and onUIRefreshComplete resets them to identity.
	 */
	private Matrix mHeaderImageMatrix;
	private Matrix mFootermageMatrix;

	private View header;
	private View footer;

	private PtrClassicFrameLayout ptrLayout;
	private RecyclerView listView;
	private SetRecyclerViewAdapter adapter;
	private View noData;
	private ImageView noDataIcon;
	private TextView no_data_text;
	private TextView noDataRefresh;

	private PtrRefreshListener onPtrRefreshListener;
	private Context context;
	/**
	 * True from onUIRefreshBegin until onUIRefreshComplete or the next prepare; while it is true,
	 * position updates are ignored so the drag rotation and labels don't override the spinning
	 * animation.
	 */
	private boolean isLoading = false;

	public RefreshRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		initAnimation();
	}

	public RefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initAnimation();
	}

	public RefreshRecyclerView(Context context) {
		super(context);
		init(context);
		initAnimation();

	}

	private void initAnimation() {
		headerImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		headerImage.setImageMatrix(mHeaderImageMatrix);

		footerImage.setScaleType(ImageView.ScaleType.MATRIX);
		mFootermageMatrix = new Matrix();
		footerImage.setImageMatrix(mFootermageMatrix);
		// Rotates from 0 to 720 degrees around the image's own centre, with a linear interpolator
		// and endless restarts, so the spin speed stays constant with no easing at each repeat.
		mRotateAnimation = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
	}

	/**
	 * <pre>
	 * title:Description: 初始化组件
	 * @param context
	 * </pre>
	 */
	private void init(Context context) {
		this.context = context;
		initPtrLayout();
		initNoData(context);
		// Order matters: noData is added after ptrLayout, so in this FrameLayout it draws on top
		// and covers the list whenever it is visible.
		addView(ptrLayout);
		addView(noData);
	}

	/**
	 * <pre>
	 * title:Description: 初始化无数据的情况
	 * @param context
	 * </pre>
	 */
	private void initNoData(Context context) {
		noData = View.inflate(context, R.layout.ptr_refresh_no_data, null);
		noDataRefresh = ((TextView) noData.findViewById(R.id.ptr_resresh_no_data_tv_text_btn));
		noDataIcon = ((ImageView) noData.findViewById(R.id.ptr_resresh_no_data_iv));
		no_data_text =((TextView) noData.findViewById(R.id.ptr_resresh_no_data_tv_text_one));
		// A tap on the empty-state button goes to onClick, which runs the header refresh callbacks
		// directly.
		noDataRefresh.setOnClickListener(this);
	}

	/**
	 * <pre>
	 * title:Description: 初始视图的控制组件
	 * </pre>
	 */
	private void initPtrLayout() {
		// Header and footer are inflated separately from the same layout, so each has its own
		// image and text children under the same ids.
		ptrLayout = (PtrClassicFrameLayout) View.inflate(context,
				R.layout.ptr_refresh_content_ex, null);
		header = (LinearLayout) View.inflate(context,
				R.layout.ptr_refresh_header_footer, null);
		footer = (LinearLayout) View.inflate(context,
				R.layout.ptr_refresh_header_footer, null);

		headerImage = (ImageView) header
				.findViewById(R.id.ptr_refresh_header_footer_image);

		headerText = (TextView) header
				.findViewById(R.id.ptr_refresh_header_footer_text);

		footerImage = (ImageView) footer
				.findViewById(R.id.ptr_refresh_header_footer_image);
		footerText = (TextView) footer
				.findViewById(R.id.ptr_refresh_header_footer_text);

		listView = (RecyclerView) ptrLayout.findViewById(R.id.ptr_refresh_content_listView);

		listView.setFocusableInTouchMode(false);
		initHeader();
		ptrLayout.setHeaderView(header);
		ptrLayout.setFooterView(footer);
		// Tuning: drag resistance 1.7, refresh threshold at 1.1 times the header height, close
		// durations of 200 ms and 1000 ms, refresh on release rather than on reaching the
		// threshold, header kept visible while refreshing, and at least 1000 ms of loading. Mode
		// REFRESH allows only the pull-down path until setMode changes it.
		ptrLayout.setResistance(1.7f);
		ptrLayout.setRatioOfHeaderHeightToRefresh(1.1f);
		ptrLayout.setDurationToClose(200);
		ptrLayout.setDurationToCloseHeader(1000);
		ptrLayout.setPullToRefresh(false);
		ptrLayout.setKeepHeaderWhenRefresh(true);
		ptrLayout.setMode(PtrFrameLayout.Mode.REFRESH);
		ptrLayout.setLoadingMinTime(1000);
		ptrLayout.addPtrUIHandler(new PtrUIHandler() {

			@Override
			public void onUIReset(PtrFrameLayout frame) {
				// Realigns the footer after a reset; since bottom minus height is the top,
				// distance is how far the footer's top sits below the list's bottom. Example: list
				// bottom 800 and footer top 850 with height 100 give 950 - 800 - 100 = 50, so the
				// footer moves up to span 800 to 900.
				int distance =footer.getBottom()-listView.getBottom()-footer.getHeight();
				if(distance!=0){
				footer.layout(footer.getLeft(), footer.getTop()-distance,
							footer.getRight(),
							footer.getBottom() -distance);
				}
			}

			@Override
			public void onUIRefreshPrepare(PtrFrameLayout frame) {
				// Each new pull starts with the pull labels and clears the loading flag, so
				// position updates are handled again.
				isLoading = false;
				// 准备刷新的时听显示的视图
				headerText.setText(R.string.pull_to_refresh_pull_label);
				footerText.setText(R.string.pull_to_refresh_from_bottom_pull_label);
			}

			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame) {
				isLoading=true;
			}

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame,
					boolean isHeader) {
				isLoading = false;
				headerImage.clearAnimation();
				if (null != mHeaderImageMatrix) {
					mHeaderImageMatrix.reset();
					headerImage.setImageMatrix(mHeaderImageMatrix);
				}
				footerImage.clearAnimation();
				if (null != mFootermageMatrix) {
					mFootermageMatrix.reset();
					footerImage.setImageMatrix(mFootermageMatrix);
				}
			}

			@Override
			public void onUIPositionChange(PtrFrameLayout frame,
					boolean isUnderTouch, byte status,
					PtrIndicator ptrIndicator) {
				if (isLoading) {
					return;
				}

				// Below the refresh offset the pull labels are shown and above it the release
				// labels, in both cases only when status equals 2; the release label also needs a
				// finger still on the screen. At exactly the offset neither branch changes the
				// text.
				final int mOffsetToRefresh = frame.getOffsetToRefresh();
				final int currentPos = ptrIndicator.getCurrentPosY();
				if (currentPos < mOffsetToRefresh) {
					if (status == 2) {
						// 视图准备刷新 但是没有到松开刷新初始的数据
						if (ptrIndicator.isHeader()) {
							headerText.setText(R.string.pull_to_refresh_pull_label);
						} else {
							footerText.setText(R.string.pull_to_refresh_from_bottom_pull_label);
						}
					}
				} else if (currentPos > mOffsetToRefresh) {
					if (isUnderTouch && status == 2) {
						if (ptrIndicator.isHeader()) {
							headerText.setText(R.string.pull_to_refresh_release_label);
						} else {
							footerText.setText(R.string.pull_to_refresh_from_bottom_release_label);
						}
					}
				}
				// 控制图片旋转
				float taget = (float) currentPos;
				// The angle grows linearly with the pull: at currentPos 50 and offset 100 the
				// image turns 45 degrees, it reaches 90 at the threshold and keeps growing past
				// it. Rotation is about the drawable's intrinsic centre; with no drawable the
				// matrix keeps its previous value but is still reapplied.
				float angle = taget / ((float) mOffsetToRefresh) * 90F;
				if (ptrIndicator.isHeader()) {
					Drawable img = headerImage.getDrawable();
					if (img != null) {
						mHeaderImageMatrix.setRotate(angle, img.getIntrinsicWidth() / 2f,
								img.getIntrinsicHeight() / 2f);
					}
					headerImage.setImageMatrix(mHeaderImageMatrix);
				} else {
					Drawable img = footerImage.getDrawable();
					if (img != null) {
						mFootermageMatrix.setRotate(angle, img.getIntrinsicWidth() / 2f,
								img.getIntrinsicHeight() / 2f);
					}
					footerImage.setImageMatrix(mFootermageMatrix);
				}
			}
		});

		// handler is a field initializer, which Java runs before the constructor body, so it is
		// already set when init reaches this line.
		ptrLayout.setPtrHandler(handler);
	}

	/**
	 * <pre>
	 * title:Description: 初始化头部
	 * </pre>
	 */
	private void initHeader() {

	}

	/**
	 * Called by the frame when a refresh or load-more begins, and also directly by onClick. Each
	 * path sets the matching label to the refreshing text, spins the matching image and then
	 * notifies the listener if one is set.
	 */
	private PtrDefaultHandler2 handler = new PtrDefaultHandler2() {
		@Override
		public void onLoadMoreBegin(PtrFrameLayout frame) {

			footerText.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
			footerImage.startAnimation(mRotateAnimation);
			if (onPtrRefreshListener != null) {
				onPtrRefreshListener.onLoadMoreBegin(frame);
			}
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			headerText.setText(R.string.pull_to_refresh_refreshing_label);
			headerImage.startAnimation(mRotateAnimation);

			if (onPtrRefreshListener != null) {
				onPtrRefreshListener.onRefreshBegin(frame);
			}
		}
	};

	/**
	 * <pre>
	 * title:Description: 设置适配器
	 * @param adapter
	 * </pre>
	 */
	public void setAdapter(SetRecyclerViewAdapter adapter) {
		this.adapter = adapter;
		// The adapter is kept so checkData can read its item count; setting it does not update the
		// empty view by itself.
		listView.setAdapter(adapter);
	}

	/**
	 * <pre>
	 * title:Description: 设置监听器
	 * @param onPtrRefreshListener
	 * </pre>
	 */
	public void setOnPtrRefreshListener(
			PtrRefreshListener onPtrRefreshListener) {
		this.onPtrRefreshListener = onPtrRefreshListener;
	}

	/**
	 * <pre> 获取内部组件
	 * @return
	 * </pre>
	 */
	public RecyclerView getRecyclerView() {
		return listView;
	}
	/**
	 * <p/>
	 * 方法功能: 完成刷新<br/>
	 */
	public void refreshComplete2() {
		// Queues completion of the refresh, then updates the empty view at once, before the queued
		// completion has run.
		refreshComplete();
		checkData();
	}

	/**
	 * <p/>
	 * 方法功能: 根据是否有数据显示或隐藏无数据视图<br/>
	 */
	public void checkData(){
		// The empty view is hidden only when an adapter is set and holds at least one item; a null
		// adapter or zero items shows it.
		if (adapter != null&&(adapter==null||adapter.getItemCount()>0)) {
			noData.setVisibility(View.GONE);
		} else {
			noData.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * <pre>
	 * title:Description: 自动停止刷新
	 * </pre>
	 */
	public void refreshComplete() {
		// Posting defers the library call to ptrLayout's message queue, so it runs later on the UI
		// thread rather than inside the current call.
		ptrLayout.post(completeRunnable);
	}
	private Runnable completeRunnable = new Runnable() {
		@Override
		public void run() {
			ptrLayout.refreshComplete();
			// Removing this runnable drops any further queued copies of it, so several
			// refreshComplete calls made before it runs complete only once.
			ptrLayout.removeCallbacks(this);
		}
	};

	/**
	 * <pre>
	 * title:Description: 自动刷新
	 * </pre>
	 */
	public void autoRefreshOfAnimation() {
		// autoRefresh is deferred by posting through the list view, so it runs after the current
		// pass rather than during setup.
		listView.post(refreshRunnable);
	}

	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			ptrLayout.autoRefresh();
			ptrLayout.removeCallbacks(this);
		}
	};

	/**
	 * <pre> 设置刷新模式
	 * @param mode
	 * </pre>
	 */
	public void setMode(PtrFrameLayout.Mode mode) {
		ptrLayout.setMode(mode);
	}

	public void disableWhenHorizontalMove(boolean disable) {
		ptrLayout.disableWhenHorizontalMove(disable);
	}

	public void setRatioOfHeaderHeightToRefresh(float ratioOfHeaderHeightToRefresh) {
		ptrLayout.setRatioOfHeaderHeightToRefresh(ratioOfHeaderHeightToRefresh);
	}

	public void setDurationToCloseHeader(int durationToCloseHeader) {
		ptrLayout.setDurationToCloseHeader(durationToCloseHeader);
	}

	/**
	 * <pre> 在activity 里面改变参数
	 * @return
	 * </pre>
	 */
	public PtrClassicFrameLayout getPtrLayout() {
		return ptrLayout;
	}

	@Override
	public void onClick(View view) {
		// Runs the refresh-begin callbacks without the frame pulling the header down, so the label
		// and spinner change and the listener is called even though no drag occurred.
		handler.onRefreshBegin(ptrLayout);
	}
	public View getHeader(){
		return header;
	}
	/**
	 * <p/>
	 * 方法功能: 设置没有数据图标<br/>
	 */
	public void setNoDataIcon(int resId){
		noDataIcon.setImageResource(resId);
	}
	/**
	 * <p/>
	 * 方法功能: 设置没有数的文字<br/>
	 * 参数说明: @param string<br/>
	 */
	public void setNoDataText(String string) {
		no_data_text.setText(string);
		
	}
}
