/*
 * Screen where the user browses a paged list of teaching resources and ticks items to collect
 * them, filtered by source, and for test questions also by question type and difficulty. A
 * serializable bean from the launching screen carries the resource type, the restored filters, the
 * page counter and a cache of ticked items. Every filter change, pull and reload goes through
 * getResourceData, and the reply comes back through getSuccess into onGetIntroDataBack, which
 * replaces or appends rows. The header taps share one dropdown list, whose contents are swapped
 * per filter. The finish button posts the updated bean back over EventBus and closes the screen.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.coursewarestudy.VdeoImageActivity;
import com.obderel.flteacher.coursewarestudy.activity.ExerciseDetailsActivity;
import com.obderel.flteacher.coursewarestudy.activity.SpecialListActivity;
import com.obderel.flteacher.coursewarestudy.activity.TestPaperStructureActivity;
import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.coursewarestudy.event.ModifyResourceStatusEvent;
import com.obderel.flteacher.coursewarestudy.response.ResourceChannelIntroResponse;
import com.obderel.flteacher.operation_module.adapter.CheckResourceParameterAdapter;
import com.obderel.flteacher.operation_module.adapter.ResourceIntroAdapter;
import com.obderel.flteacher.operation_module.bean.CheckParameterResourceBean;
import com.obderel.flteacher.operation_module.bean.ResourceTypeBean;
import com.obderel.flteacher.operation_module.event.CheckResourceBackToListEvent;
import com.obderel.flteacher.study.activity.NotificationFileShowActivity;
import com.obderel.flteacher.utils.NumberUtils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 运营模块选择资源页
 */
public class CheckResourceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout ll_resource_type; // 资源类型和三个按钮布局
	private TextView tv_resource_type; // 资源类型文字
	private ImageView iv_resource_type; // 资源类型箭头
	private LinearLayout ll_exercises_type; // 题型参数布局
	private TextView tv_exercises_type; // 题型文字
	private ImageView iv_exercises_type; // 题型箭头
	private LinearLayout ll_difficulty_type; // 难度参数布局
	private TextView tv_difficulty_type; // 难度文字
	private ImageView iv_difficulty_type; // 难度箭头
	private PullToRefreshListView lv_resource_content; // 资源列表
	private LinearLayout ll_check_resource_type; // 选择参数
	private ListView lv_check_resource_type; // 选择参数的列表
	private View rl_default_no_data; // 无数据时的默认布局
	private View but_reload; // 重新加载
	/**
	 * Built by initParameterData with resource values 0, 1 and 2, in that order, so index 0 is the
	 * default source.
	 */
	private List<CheckParameterResourceBean> listCheckResourceType = new ArrayList<>();  //选择类型：系统推荐，我的上传，我的收藏
	private List<CheckParameterResourceBean> listCheckDifficultyType = new ArrayList<>(); //选择类型：难度
	private List<CheckParameterResourceBean> listCheckExercisesType = new ArrayList<>(); //选择类型：题型
	/**
	 * The single list instance held by the dropdown adapter; its contents are cleared and refilled
	 * with one of the three option lists, so notifyDataSetChanged is enough to switch filters.
	 */
	private List<CheckParameterResourceBean> listShowParameterType = new ArrayList<>(); // 展示的参数
	private List<ResourceChannelIntroBean.ResourceIntroBean> listShowResourceData = new ArrayList<>(); // 资源集合
	private CheckParameterResourceBean currentCheckResourceType; // 当前的资源类型
	private CheckParameterResourceBean currentCheckExercisesType; // 当前的题型类型
	private CheckParameterResourceBean currentDifficultyType; // 当前的难度类型
	/**
	 * Count of pages already loaded, so the next page starts at currentPage * pageSize; it is
	 * restored from and written back to checkedData.
	 */
	private int currentPage; // 当前页码
	private Button btn_function; // 完成按钮
	private ResourceIntroAdapter mResourceIntroAdapter; // 列表适配器
	private int pageSize = 10; // 页大小为10
	private CheckResourceParameterAdapter mCheckResourceParameterAdapter; //选择条件适配器
	/**
	 * Carries the type, title, page counter, chosen filters and the list of ticked items; it is
	 * posted back unchanged in identity when the finish button is tapped.
	 */
	private ResourceTypeBean.ResourceType checkedData; //传过来的参数
	/**
	 * When true, the next tap on the resource header opens the dropdown; when false, the next tap
	 * closes it.
	 */
	private boolean resource = true;
	/**
	 * Same open-or-close toggle for the difficulty header.
	 */
	private boolean difficulty = true;
	/**
	 * Same open-or-close toggle for the question-type header.
	 */
	private boolean exercises = true;
	/**
	 * Sent with every list request; it is 0 when the intent has no "tagId" extra.
	 */
	private int tagId; //传过来的tagId


	/**
	 * Loads start, len (currentPage + 1) * 10 so that every page seen before is fetched in one
	 * request, for example a restored counter of 2 asks for start 0, len 30; the list is empty at
	 * that point, so the reply is appended and the counter becomes 3.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_resource);
		getIntentData(); //获取传过来的值
		// getIntentData calls finish() when the bean is missing, but finish does not end onCreate,
		// so this return keeps the setup code from reading a null bean.
		if (checkedData == null) {
			return;
		}
		initViews();
		initEvents();
		init();
		getResourceData(0, (currentPage + 1) * 10);
	}

	/**
	 * Keeps the favorite flag of loaded rows in step with changes made elsewhere by matching on
	 * resource id; every row with that id is updated.
	 */
	@Subscribe
	public void onEventMainThread(ModifyResourceStatusEvent event) {
		if (event != null) {
			for (ResourceChannelIntroBean.ResourceIntroBean listShowResourceDatum : listShowResourceData) {
				if (listShowResourceDatum.getId() == event.getResourceId()) {
					listShowResourceDatum.setIsFavorite(event.getIsFavorite());
				}
			}
		}
	}

	/**
	 * Builds the query from the bean type, the paging window and tagId, then picks the endpoint
	 * from the current source filter; request code 2 routes the reply to getSuccess or getFailur.
	 * The question-type and difficulty filters are added only for type 6, and a value of 0 means
	 * no limit, so that key is left out.
	 */
	private void getResourceData(int start, int len) {
		Map<String, String> map = new HashMap<>();
		map.put("type", checkedData.getType() + ""); // 资源类型
		map.put("start", start + "");
		map.put("len", len + "");
		map.put("tagId", tagId+"");
		if (checkedData.getType() == 6) {  //是测试题的时候
			if (currentCheckExercisesType.getExercisesType() != 0) {
				map.put("etype", currentCheckExercisesType.getExercisesType() + ""); //题型 0 不限 1 单选题 2 填空题 3 问答题 4综合题 6 多选题 7 判断题 8 完形填空题
			}
			if (currentDifficultyType.getDifficultyType() != 0) {
				map.put("ediff", currentDifficultyType.getDifficultyType() + ""); //难度
			}
		}
		// Source 0 uses the recommend endpoint; sources 1 and 2 share getMyResource and differ
		// only in ownType, "1" or "2".
		if (currentCheckResourceType.getResourceType() == 0) { //系统推荐
			httpGet(2, "/index.php?r=dsapi/resource/recommend", map, new HashMap());  //系统推荐数据
		} else if (currentCheckResourceType.getResourceType() == 1) { //我的上传
			map.put("ownType", "1");
			map.put("current", "1");
			httpGet(2, "/index.php?r=dsapi/resource/getMyResource", map, new HashMap());

		} else if (currentCheckResourceType.getResourceType() == 2) { //我的收藏
			map.put("ownType", "2");
			map.put("current", "1");
			httpGet(2, "/index.php?r=dsapi/resource/getMyResource", map, new HashMap());
		}
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		// Only request code 2 is handled here; replies with other codes get only the base class
		// handling.
		switch (code) {
			case 2:
				onGetIntroDataBack(result);
				break;
		}
	}

	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		switch (code) {
			case 2:
				// Stops the refresh spinner and swaps the list for the empty view, whose reload
				// button retries the same page.
				lv_resource_content.onRefreshComplete();
				lv_resource_content.setVisibility(View.GONE);
				rl_default_no_data.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Decides between replace and append from currentPage: page 0 clears the rows first, so a
	 * filter change or pull-down replaces the list. Every non-empty reply advances the counter by
	 * one, whatever number of rows came back.
	 */
	private void onGetIntroDataBack(String event) {
		lv_resource_content.onRefreshComplete();
		ResourceChannelIntroResponse res = ParseUtils.parseWMJson(event, ResourceChannelIntroResponse.class);
		if (null != res && res.getData() != null) {
			List<ResourceChannelIntroBean.ResourceIntroBean> list = res.getData().getList();
			if (null != list && list.size() > 0) {
				lv_resource_content.setVisibility(View.VISIBLE);
				rl_default_no_data.setVisibility(View.GONE);
				// 相当于第一页
				if (currentPage == 0) {
					listShowResourceData.clear();
				}
				listShowResourceData.addAll(list);
				setDataCheckStatus();
				currentPage++;
				// The counter is mirrored into the bean so that reopening the screen can reload
				// the same number of pages.
				checkedData.setCurrentPage(currentPage);
				mResourceIntroAdapter.notifyDataSetChanged();
			} else {
				// 第一页就没数据
				if (currentPage == 0) {
					lv_resource_content.setVisibility(View.GONE);
					rl_default_no_data.setVisibility(View.VISIBLE);
					listShowResourceData.clear();
					mResourceIntroAdapter.notifyDataSetChanged();
					checkedData.setCurrentPage(currentPage);
				} else {
					// 非第一页没数据
					checkedData.setCurrentPage(currentPage);
					SysUtil.showShortToast(this, "暂无更多数据");
				}
			}
		} else {
			// 没有返回数据
			lv_resource_content.setVisibility(View.GONE);
			rl_default_no_data.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks each loaded row whose id appears in the bean's cache as selected, so ticks made
	 * earlier stay ticked after paging or reopening. It only sets the flag and never clears it,
	 * and it scans the whole list against the whole cache on every page.
	 */
	private void setDataCheckStatus() {
		List<ResourceChannelIntroBean.ResourceIntroBean> cache = checkedData.getListChannelDetailCache();
		if (cache.size() > 0) {
			for (int i = 0; i < listShowResourceData.size(); i++) {
				ResourceChannelIntroBean.ResourceIntroBean introBean = listShowResourceData.get(i);
				for (int j = 0; j < cache.size(); j++) {
					ResourceChannelIntroBean.ResourceIntroBean bean = cache.get(j);
					if (bean.getId() == introBean.getId()) {
						introBean.setSelect(true);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * Back first closes an open dropdown and clears the header highlights; only a second back,
	 * with the dropdown closed, leaves the screen.
	 */
	private void onBackClick() {
		if (ll_check_resource_type.getVisibility() == View.VISIBLE) {
			ll_check_resource_type.setVisibility(View.GONE);
			tv_exercises_type.setSelected(false);
			iv_exercises_type.setSelected(false);
			tv_difficulty_type.setSelected(false);
			iv_difficulty_type.setSelected(false);
			tv_resource_type.setSelected(false);
			iv_resource_type.setSelected(false);
		} else {
			finish();
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The extra keys must match those written by launch.
			checkedData = (ResourceTypeBean.ResourceType) intent.getSerializableExtra("checkData");
			tagId = intent.getIntExtra("tagId", 0);
			if (checkedData != null) {
				return;
			}
		}
		// Reached when there is no intent or no bean; onCreate relies on the null bean to stop.
		SysUtil.showShortToast(this, "初始化错误！");
		finish();
	}

	/**
	 *
	 * 通过id查找各个view
	 */
	private void initViews() {
		ll_resource_type = (LinearLayout) findViewById(R.id.ll_resource_type);
		tv_resource_type = (TextView) findViewById(R.id.tv_resource_type);
		iv_resource_type = (ImageView) findViewById(R.id.iv_resource_type);
		ll_exercises_type = (LinearLayout) findViewById(R.id.ll_exercises_type);
		tv_exercises_type = (TextView) findViewById(R.id.tv_exercises_type);
		iv_exercises_type = (ImageView) findViewById(R.id.iv_exercises_type);
		ll_difficulty_type = (LinearLayout) findViewById(R.id.ll_difficulty_type);
		tv_difficulty_type = (TextView) findViewById(R.id.tv_difficulty_type);
		iv_difficulty_type = (ImageView) findViewById(R.id.iv_difficulty_type);
		lv_resource_content = (PullToRefreshListView) findViewById(R.id.lv_resource_content);
		ll_check_resource_type = (LinearLayout) findViewById(R.id.ll_check_resource_type);
		lv_check_resource_type = (ListView) findViewById(R.id.lv_check_resource_type);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		but_reload = findViewById(R.id.but_reload);
		btn_function = (Button) findViewById(R.id.btn_function);
	}


	/**
	 * 事件设置区
	 */
	private void initEvents() {
		// The activity itself supplies pull-down and pull-up handling through OnRefreshListener2.
		lv_resource_content.setOnRefreshListener(this); // 设置刷新监听
		// 以下全是点击事件
		ll_resource_type.setOnClickListener(this);
		ll_exercises_type.setOnClickListener(this);
		ll_difficulty_type.setOnClickListener(this);
		ll_check_resource_type.setOnClickListener(this);
		but_reload.setOnClickListener(this);
		findViewById(R.id.back_tv).setOnClickListener(this);
		btn_function.setOnClickListener(this);
		// 选择参数类型列表点击事件
		lv_check_resource_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickParameter(position);
			}
		});
		// 资源数据列表点击事件，看详情
		lv_resource_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts one row before the data, so the data index is
				// position minus one.
				ResourceChannelIntroBean.ResourceIntroBean resourceIntroBean = listShowResourceData.get(position - 1);
				onItemClickChannelIntro(resourceIntroBean);
			}
		});
	}

	//处理各对应类型的跳转点击事件
	private void onItemClickChannelIntro(ResourceChannelIntroBean.ResourceIntroBean introBean) {
		switch (introBean.getType()){
			case 2: //视频
				startVideoImageActivity(introBean, 2);
				break;
			case 6: //测试题
				ExerciseDetailsActivity.launch(this, introBean.getId()+"", introBean.getType()+"", introBean.getIsFavorite()+"");
				break;
			case 7: //试卷
				TestPaperStructureActivity.launch(this, introBean.getId(), introBean.getIsFavorite());
				break;
			case 17:
				startFilePreviewActivity(introBean, 1);
				break;
			case 18:
				startFilePreviewActivity(introBean, 5);
				break;
			case 24:
				startVideoImageActivity(introBean, 1);
				break;
			case 25:
				startVideoImageActivity(introBean, 1);
				break;
			case 26:
				startVideoImageActivity(introBean, 1);
				break;
			case 27://专题
				SpecialListActivity.launch(this, introBean.getId()+"", introBean.getType()+"", introBean.getId()+"");
				break;
			case 30:
				startFilePreviewActivity(introBean, 1);
				break;
			case 37:
				startVideoImageActivity(introBean, 3);
				break;
		}
	}


	/**
	 * The int is sent as a string first, and the resource id is passed in both the second and the
	 * fourth slots.
	 */
	private void startVideoImageActivity(ResourceChannelIntroBean.ResourceIntroBean introBean, int type) {
		VdeoImageActivity.launch(this, type+"", introBean.getId()+"", introBean.getType()+"", introBean.getId()+"");
	}

	/**
	 * Wraps the resource in a file bean for the preview screen. The size string is parsed as a
	 * number, formatted by NumberUtils and given a "kb" suffix; an empty, null or non-numeric
	 * size, such as "abc", falls back to the unknown-size text. The resource URL must be non-null,
	 * because toString is called on it.
	 */
	private void startFilePreviewActivity(ResourceChannelIntroBean.ResourceIntroBean introBean, int fileType){
		NetworkFileBean bean = new NetworkFileBean();
		String size = introBean.getSize();
		if (!TextUtils.isEmpty(size)){
			try {
				double v = Double.parseDouble(size);
				String formatNumber1 = NumberUtils.getFormatNumber1(v);
				size = formatNumber1 + "kb";
			} catch (Exception e) {
				size = "文件大小未知";
			}
		}else{
			size = "文件大小未知";
		}
		bean.setComeFrom(1);
		bean.setMEDIATYPE(fileType);
		bean.setMEDIASIZE(size);
		bean.setResourceTypeName(checkedData.getTitle());
		bean.setResourceType(introBean.getType());
		bean.setIsFavorite(introBean.getIsFavorite());
		bean.setResourceId(introBean.getId());
		bean.setMEDIAURL(introBean.getUrl().toString());
		Bundle pBundle = new Bundle();
		pBundle.putSerializable("fileBean", bean);
		openActivity(NotificationFileShowActivity.class, pBundle);
	}

	/**
	 * Toggles a row's tick and keeps the bean's cache in step, matched by id. A newly ticked row
	 * not yet cached is added, and an unticked row that is cached is removed. For example, ticking
	 * id 12 adds it; ticking it again finds it at its index and removes it.
	 */
	private void onItemClickResource(int position) {
		ResourceChannelIntroBean.ResourceIntroBean resourceIntroBean = listShowResourceData.get(position);
		resourceIntroBean.setSelect(!resourceIntroBean.isSelect());
		List<ResourceChannelIntroBean.ResourceIntroBean> list = checkedData.getListChannelDetailCache();
		int pos = -1;
		for (int i = 0; i < list.size(); i++) {
			ResourceChannelIntroBean.ResourceIntroBean bean = list.get(i);
			if (bean.getId() == resourceIntroBean.getId()) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			if (!resourceIntroBean.isSelect()) {
				list.remove(pos);
			}
		} else {
			if (resourceIntroBean.isSelect()) {
				list.add(resourceIntroBean);
			}
		}
		mResourceIntroAdapter.notifyDataSetChanged();
	}

	/**
	 * Closes the dropdown, then marks only the tapped option as selected in the shown list. The
	 * option's type field, 0 for source, 1 for question type and 2 for difficulty, says which
	 * filter it sets.
	 */
	private void onItemClickParameter(int position) {
		ll_check_resource_type.setVisibility(View.GONE);
		tv_exercises_type.setSelected(false);
		iv_exercises_type.setSelected(false);
		tv_difficulty_type.setSelected(false);
		iv_difficulty_type.setSelected(false);
		tv_resource_type.setSelected(false);
		iv_resource_type.setSelected(false);
		for (int i = 0; i < listShowParameterType.size(); i++) {
			CheckParameterResourceBean bean = listShowParameterType.get(i);
			if (position == i) {
				bean.setSelect(true);
				int type = bean.getType();
				if (type == 0) {
					// Only a changed value triggers work: the counter goes back to 0, the first
					// page is fetched with start 0 and len 10, and all three filters are saved to
					// the bean before the header text is updated. Tapping the current value just
					// closes the dropdown.
					if (currentCheckResourceType.getResourceType() != bean.getResourceType()) {
						currentCheckResourceType = bean;
						currentPage = 0;
						getResourceData(currentPage * pageSize, pageSize);
						checkedData.setCheckExercisesType(currentCheckExercisesType);
						checkedData.setCheckResourceType(currentCheckResourceType);
						checkedData.setCheckDifficultyType(currentDifficultyType);
						setParameterNameText(tv_resource_type, bean);
					}
				} else if (type == 1) {
					if (currentCheckExercisesType.getExercisesType() != bean.getExercisesType()) {
						currentCheckExercisesType = bean;
						currentPage = 0;
						getResourceData(currentPage * pageSize, pageSize);
						checkedData.setCheckExercisesType(currentCheckExercisesType);
						checkedData.setCheckResourceType(currentCheckResourceType);
						checkedData.setCheckDifficultyType(currentDifficultyType);
						setParameterNameText(tv_exercises_type, bean);
					}
				} else if (type == 2) {
					if (currentDifficultyType.getDifficultyType() != bean.getDifficultyType()) {
						currentDifficultyType = bean;
						currentPage = 0;
						getResourceData(currentPage * pageSize, pageSize);
						checkedData.setCheckExercisesType(currentCheckExercisesType);
						checkedData.setCheckResourceType(currentCheckResourceType);
						checkedData.setCheckDifficultyType(currentDifficultyType);
						setParameterNameText(tv_difficulty_type, bean);
					}
				}
			} else {
				bean.setSelect(false);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in init.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Order matters here: the option lists must exist before setDefaultData reads index 0 from
	 * them, and the adapters are created only after the lists they wrap are filled.
	 */
	private void init() {
		EventBus.getDefault().register(this);

		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText("完成");
		// Restored here so that the first request in onCreate can size its window from the saved
		// counter.
		currentPage = checkedData.getCurrentPage();
		setDefinedTitle(checkedData.getTitle());
		initParameterData();
		setDefaultData();
		mCheckResourceParameterAdapter = new CheckResourceParameterAdapter(this, listShowParameterType, R.layout.item_check_resource_parameter);
		lv_check_resource_type.setAdapter(mCheckResourceParameterAdapter);
		mResourceIntroAdapter = new ResourceIntroAdapter(this, listShowResourceData);
		lv_resource_content.setAdapter(mResourceIntroAdapter);
		mResourceIntroAdapter.setOnItemClickSelectListener(new ResourceIntroAdapter.OnItemClickSelectListener() {
			@Override
			public void onItemClickSelectListener(int position) {
				onItemClickResource(position);
			}
		});
	}

	/**
	 * Restores the filters saved in the bean, falling back to the first option of each list. Each
	 * restored filter is then swapped for the matching bean from the freshly built lists, matched
	 * by value, so the select flag the dropdown shows sits on the right row.
	 */
	private void setDefaultData() {
		// 先拿缓存数据看看
		currentCheckResourceType = checkedData.getCheckResourceType();
		currentCheckExercisesType = checkedData.getCheckExercisesType();
		currentDifficultyType = checkedData.getCheckDifficultyType();
		if (checkedData.getType() == 6) {
			ll_difficulty_type.setVisibility(View.VISIBLE);
			ll_exercises_type.setVisibility(View.VISIBLE);
			if (currentCheckResourceType == null) {
				currentCheckResourceType = listCheckResourceType.get(0);
			}
			// A missing question type or a missing difficulty resets both to their first options,
			// value 0, which means no limit.
			if (currentCheckExercisesType == null || currentDifficultyType == null) {
				currentCheckExercisesType = listCheckExercisesType.get(0);
				currentDifficultyType = listCheckDifficultyType.get(0);
			}
			for (int i = 0; i < listCheckResourceType.size(); i++) {
				CheckParameterResourceBean bean = listCheckResourceType.get(i);
				if (currentCheckResourceType.getResourceType() == bean.getResourceType()) {
					currentCheckResourceType = bean;
					bean.setSelect(true);
				}
			}
			for (int i = 0; i < listCheckExercisesType.size(); i++) {
				CheckParameterResourceBean bean = listCheckExercisesType.get(i);
				if (currentCheckExercisesType.getExercisesType() == bean.getExercisesType()) {
					currentCheckExercisesType = bean;
					bean.setSelect(true);
				}
			}
			for (int i = 0; i < listCheckDifficultyType.size(); i++) {
				CheckParameterResourceBean bean = listCheckDifficultyType.get(i);
				if (currentDifficultyType.getDifficultyType() == bean.getDifficultyType()) {
					currentDifficultyType = bean;
					bean.setSelect(true);
				}
			}
			setParameterNameText(tv_resource_type, currentCheckResourceType);
			setParameterNameText(tv_exercises_type, currentCheckExercisesType);
			setParameterNameText(tv_difficulty_type, currentDifficultyType);
		} else {
			// Non-test types hide both extra filters, and only the source is defaulted; the other
			// two are saved back as they were restored, possibly null.
			ll_difficulty_type.setVisibility(View.GONE);
			ll_exercises_type.setVisibility(View.GONE);
			if (currentCheckResourceType == null) {
				currentCheckResourceType = listCheckResourceType.get(0);
			}
			setParameterNameText(tv_resource_type, currentCheckResourceType);
			for (int i = 0; i < listCheckResourceType.size(); i++) {
				CheckParameterResourceBean bean = listCheckResourceType.get(i);
				if (currentCheckResourceType.getResourceType() == bean.getResourceType()) {
					currentCheckResourceType = bean;
					bean.setSelect(true);
				}
			}
		}
		// Writing the resolved beans back means the bean posted on finish already holds the
		// defaults.
		checkedData.setCheckExercisesType(currentCheckExercisesType);
		checkedData.setCheckResourceType(currentCheckResourceType);
		checkedData.setCheckDifficultyType(currentDifficultyType);
		// The dropdown starts out showing the source options.
		listShowParameterType.clear();
		listShowParameterType.addAll(listCheckResourceType);
	}

	private void initParameterData() {
		// Three source options with values 0 to 2, matching the labels in setResourceTypeName.
		for (int i = 0; i < 3; i++) {
			CheckParameterResourceBean bean = new CheckParameterResourceBean();
			bean.setType(0);
			bean.setResourceType(i);
			listCheckResourceType.add(bean);
		}
		// Question-type options 0 to 8 with 5 left out, eight entries in all, the same codes that
		// setExercisesTypeName can label.
		for (int i = 0; i < 9; i++) {
			if (i != 5) {
				CheckParameterResourceBean bean = new CheckParameterResourceBean();
				bean.setType(1);
				bean.setExercisesType(i);
				listCheckExercisesType.add(bean);
			}
		}
		// Eleven difficulty options, 0 meaning no limit and 1 to 10 as levels.
		for (int i = 0; i < 11; i++) {
			CheckParameterResourceBean bean = new CheckParameterResourceBean();
			bean.setType(2);
			bean.setDifficultyType(i);
			listCheckDifficultyType.add(bean);
		}
		// setDefaultData later clears this list and refills it with the same source options.
		listShowParameterType.addAll(listCheckResourceType);
	}

	/**
	 * Entry point for callers; the bean must be serializable for the intent, and its type decides
	 * whether the extra filters appear.
	 */
	public static void launch(Activity activity, ResourceTypeBean.ResourceType checkData, int tagId) {
		Intent intent = new Intent(activity, CheckResourceActivity.class);
		intent.putExtra("checkData", checkData);
		intent.putExtra("tagId", tagId);
		activity.startActivity(intent);
	}

	/**
	 * Chooses the label helper from the option's type field; a type other than 0, 1 or 2 leaves
	 * the text unchanged.
	 */
	public static void setParameterNameText(TextView tv, CheckParameterResourceBean bean) {
		int type = bean.getType();
		switch (type) {
			case 0:
				setResourceTypeName(tv, bean.getResourceType());
				break;
			case 1:
				setExercisesTypeName(tv, bean.getExercisesType());
				break;
			case 2:
				setDifficultyTypeName(tv, bean.getDifficultyType());
				break;
		}
	}

	/**
	 * 当前的难度
	 *
	 * @param difficultyType 难度
	 */
	public static void setDifficultyTypeName(TextView tv, int difficultyType) {
		// Value 0 shows the no-limit label; any other value is appended to the prefix, so 3
		// becomes "难度3".
		if (difficultyType == 0) {
			tv.setText("难度不限");
		} else {
			tv.setText("难度" + difficultyType);
		}
	}

	/**
	 * 设置题型
	 *
	 * @param exercisesType 题型
	 */
	public static void setExercisesTypeName(TextView tv, int exercisesType) {
		// Codes without a case, such as 5, leave the text as it was.
		switch (exercisesType) {
			case 0:
				tv.setText("题型不限");
				break;
			case 1:
				tv.setText("单选题");
				break;
			case 2:
				tv.setText("填空题");
				break;
			case 3:
				tv.setText("问答题");
				break;
			case 4:
				tv.setText("综合题");
				break;
			case 6:
				tv.setText("多选题");
				break;
			case 7:
				tv.setText("判断题");
				break;
			case 8:
				tv.setText("完形填空");
				break;
		}

	}

	/**
	 * 当前的资源类型
	 *
	 * @param resourceType 资源类型
	 */
	public static void setResourceTypeName(TextView tv, int resourceType) {
		// Values outside 0 to 2 leave the text unchanged.
		switch (resourceType) {
			case 0:
				tv.setText("系统推荐");
				break;
			case 1:
				tv.setText("我的上传");
				break;
			case 2:
				tv.setText("我的收藏");
				break;
		}
	}


	@Override
	public void onClick(View v) {
		// The three header cases share one dropdown, and each refills listShowParameterType with
		// its own options. The question-type and difficulty cases set the other two toggles back
		// to true, so a later tap on those headers opens the dropdown again.
		switch (v.getId()) {
			case R.id.back_tv:
				onBackClick();
				break;
			case R.id.ll_resource_type:
				if (resource) {
					tv_resource_type.setSelected(true);
					iv_resource_type.setSelected(true);
					tv_difficulty_type.setSelected(false);
					iv_difficulty_type.setSelected(false);
					tv_exercises_type.setSelected(false);
					iv_exercises_type.setSelected(false);
					ll_check_resource_type.setVisibility(View.VISIBLE);
					listShowParameterType.clear();
					listShowParameterType.addAll(listCheckResourceType);
					mCheckResourceParameterAdapter.notifyDataSetChanged();
					resource = false;
				} else  {
					resource = true;
					tv_resource_type.setSelected(false);
					iv_resource_type.setSelected(false);
					ll_check_resource_type.setVisibility(View.GONE);
				}
				break;
			case R.id.ll_exercises_type:
				if (exercises){
					exercises = false;
					tv_exercises_type.setSelected(true);
					iv_exercises_type.setSelected(true);
					tv_difficulty_type.setSelected(false);
					iv_difficulty_type.setSelected(false);
					tv_resource_type.setSelected(false);
					iv_resource_type.setSelected(false);
					ll_check_resource_type.setVisibility(View.VISIBLE);
					listShowParameterType.clear();
					listShowParameterType.addAll(listCheckExercisesType);
					mCheckResourceParameterAdapter.notifyDataSetChanged();
				} else{
					exercises = true;
					tv_exercises_type.setSelected(false);
					iv_exercises_type.setSelected(false);
					ll_check_resource_type.setVisibility(View.GONE);
				}
				difficulty = true;
				resource = true;
				break;
			case R.id.ll_difficulty_type:
				if (difficulty){
					difficulty = false;
					tv_difficulty_type.setSelected(true);
					iv_difficulty_type.setSelected(true);
					tv_exercises_type.setSelected(false);
					iv_exercises_type.setSelected(false);
					tv_resource_type.setSelected(false);
					iv_resource_type.setSelected(false);
					ll_check_resource_type.setVisibility(View.VISIBLE);
					listShowParameterType.clear();
					listShowParameterType.addAll(listCheckDifficultyType);
					mCheckResourceParameterAdapter.notifyDataSetChanged();
				}else{
					difficulty = true;
					tv_difficulty_type.setSelected(false);
					iv_difficulty_type.setSelected(false);
					ll_check_resource_type.setVisibility(View.GONE);
				}
				exercises = true;
				resource = true;
				break;
			// A tap on the dimmed area around the dropdown list closes it and clears the
			// highlights, the same as back.
			case R.id.ll_check_resource_type:
				ll_check_resource_type.setVisibility(View.GONE);
				tv_exercises_type.setSelected(false);
				iv_exercises_type.setSelected(false);
				tv_difficulty_type.setSelected(false);
				iv_difficulty_type.setSelected(false);
				tv_resource_type.setSelected(false);
				iv_resource_type.setSelected(false);
				break;
			case R.id.but_reload:
				// Retries the page at the current offset, for example start 20 after two loaded
				// pages.
				getResourceData(currentPage * pageSize, pageSize);
				break;
			case R.id.btn_function:
				// The bean carries the ticked-item cache and the chosen filters to whichever
				// subscriber returns to the list.
				EventBus.getDefault().post(new CheckResourceBackToListEvent(checkedData));
				finish();
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 0 makes onGetIntroDataBack replace the rows instead of appending.
		currentPage = 0;
		getResourceData(currentPage * pageSize, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Continues from the loaded count, for example start 10, len 10 after one page; the
		// counter only advances when that page has rows.
		getResourceData(currentPage * pageSize, pageSize);
	}
}
