/*
 * Lists education articles by topic. Topics are fetched first and the first one is selected
 * automatically; its articles then load page by page into a pull-to-refresh list, and tapping an
 * article fetches its detail into a WebView panel. Every request goes through pushEvent with a
 * code, and onEventRunEnd and onExceptionEolor branch on that code. The state shared across these
 * steps is the topic list, the current topic, the accumulated articles and the page counters.
 */
package com.obderel.flteacher.education_dynamics.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.interfa.OnTitleSelectListener;
import com.obderel.flteacher.education_dynamics.bean.EducationArticleBean;
import com.obderel.flteacher.education_dynamics.bean.EducationListLabelBean;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.BaseResponse;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.poupwindows.PopWindowChoiseTongtai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教育动态（主页第三个选项卡）：标题处选主题，列出该主题的文章，点开看文章详情
 */
public class EducationDynamicMainActivity extends BaseActivity implements OnTitleSelectListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final int GET_TOPIC = 0, GET_ARTICLE = 1, GET_DETAIL = 2;
	private TextView title_centre_tv, back_tv;
	private PullToRefreshListView lv_content;
	private View rl_default_no_data, ll_detail;
	private WebView web_detail;
	private PopWindowChoiseTongtai popWindow;
	private List<EducationListLabelBean> listTopics = new ArrayList<EducationListLabelBean>();
	/**
	 * Null until a topic reply selects one; reload and pull-down use it to choose between fetching
	 * topics and fetching articles.
	 */
	private EducationListLabelBean currentTopic;
	/**
	 * Shared with the adapter, so changes appear only after notifyDataSetChanged in showList.
	 */
	private List<EducationArticleBean> listArticles = new ArrayList<EducationArticleBean>();
	private ArticleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity_education_dynamic);
		title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
		back_tv = (TextView) findViewById(R.id.back_tv);
		lv_content = (PullToRefreshListView) findViewById(R.id.lv_content);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		ll_detail = findViewById(R.id.ll_detail);
		web_detail = (WebView) findViewById(R.id.web_detail);
		mAdapter = new ArticleAdapter(this, listArticles, R.layout.homework_item_education_article);
		lv_content.setAdapter(mAdapter);
		// BOTH enables pull-down to reload page 0 and pull-up to fetch the next page.
		lv_content.setMode(PullToRefreshBase.Mode.BOTH);
		lv_content.setOnRefreshListener(this);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = new HashMap<String, String>();
				// The pull-to-refresh list counts its header row as position 0, so tapped position
				// 1 is listArticles index 0.
				map.put("ArticleID", listArticles.get(position - 1).getID() + "");
				pushEvent(GET_DETAIL, HttpURL.HTTP_GetArticleDetail, map);
			}
		});
		popWindow = new PopWindowChoiseTongtai(this);
		popWindow.setOnStudentSelectListener(this);
		title_centre_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loaded topics are shown in the dropdown; with none, tapping the title retries
				// the topic request.
				if (listTopics.size() > 0) {
					popWindow.refenshStudentDatas(listTopics);
					popWindow.showAsDropDown(title_centre_tv);
				} else {
					getTopics();
				}
			}
		});
		back_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDetail();
			}
		});
		findViewById(R.id.but_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries whichever step has not yet succeeded: topics when none is selected,
				// otherwise the first article page.
				if (currentTopic == null) {
					getTopics();
				} else {
					getArticles(0);
				}
			}
		});
		getTopics();
	}

	private void getTopics() {
		pushEvent(GET_TOPIC, false, HttpURL.HTTP_GetEdtTopice, new HashMap<String, String>());
	}

	/**
	 * Records the requested page before sending, so the reply handler knows whether to replace the
	 * list or append to it; currentTopic must already be set.
	 */
	private void getArticles(int pageNO) {
		this.pageNO = pageNO;
		Map<String, String> map = new HashMap<String, String>();
		map.put("TopicID", currentTopic.getID() + "");
		map.put("PageNO", pageNO + "");
		map.put("PageSize", pageSize + "");
		pushEvent(GET_ARTICLE, false, HttpURL.HTTP_GetArticleByTopic, map);
	}

	@Override
	public void onEventRunEnd(int code, String val) {
		super.onEventRunEnd(code, val);
		switch (code) {
			case GET_TOPIC:
				BaseResponse<List<EducationListLabelBean>> topics = parse(val, new TypeToken<BaseResponse<List<EducationListLabelBean>>>() {
				});
				listTopics.clear();
				if (topics != null && topics.getResponse() != null) {
					listTopics.addAll(topics.getResponse());
				}
				// Selecting the first topic also requests its first article page; with no topics,
				// the empty state is shown.
				if (listTopics.size() > 0) {
					onStudentSelected(0, listTopics.get(0));
				} else {
					showList();
				}
				break;
			case GET_ARTICLE:
				// Stops the refresh spinner before parsing, so it also ends when the reply is
				// unusable.
				lv_content.onRefreshComplete();
				BaseResponse<List<EducationArticleBean>> articles = parse(val, new TypeToken<BaseResponse<List<EducationArticleBean>>>() {
				});
				// Page 0 replaces the list and later pages append; pageCount updates only when the
				// reply parsed, so a failed page keeps the old limit.
				if (pageNO == 0) {
					listArticles.clear();
				}
				if (articles != null && articles.getResponse() != null) {
					listArticles.addAll(articles.getResponse());
					pageCount = articles.getPageCount();
				}
				showList();
				break;
			case GET_DETAIL:
				BaseResponse<EducationArticleBean> detail = parse(val, new TypeToken<BaseResponse<EducationArticleBean>>() {
				});
				if (detail != null && detail.getResponse() != null) {
					showDetail(detail.getResponse());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onExceptionEolor(int code, String val) {
		super.onExceptionEolor(code, val);
		lv_content.onRefreshComplete();
		// A detail failure leaves the list untouched, while topic and article failures refresh the
		// list or the empty state.
		if (code != GET_DETAIL) {
			showList();
		}
	}

	/**
	 * Returns null instead of throwing on malformed JSON, which is why every caller checks for
	 * null.
	 */
	private <T> T parse(String val, TypeToken<T> type) {
		try {
			return gson.fromJson(val, type.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showList() {
		mAdapter.notifyDataSetChanged();
		// The empty state and the list are mutually exclusive, chosen only by the article count.
		rl_default_no_data.setVisibility(listArticles.size() > 0 ? View.GONE : View.VISIBLE);
		lv_content.setVisibility(listArticles.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private void showDetail(EducationArticleBean article) {
		ll_detail.setVisibility(View.VISIBLE);
		back_tv.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_detail_title)).setText(article.getTITLE());
		((TextView) findViewById(R.id.tv_detail_time)).setText(article.getCREATETIME());
		// Missing content becomes an empty string, so the WebView is never handed null data.
		web_detail.loadDataWithBaseURL(null, article.getCONTENT() == null ? "" : article.getCONTENT(), "text/html", "UTF-8", null);
	}

	private void closeDetail() {
		ll_detail.setVisibility(View.GONE);
		back_tv.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the detail panel is open, back closes it instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && ll_detail.getVisibility() == View.VISIBLE) {
			closeDetail();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called by the topic popup and directly for the first topic; switching topics closes any open
	 * detail and restarts at page 0.
	 */
	@Override
	public void onStudentSelected(int position, EducationListLabelBean labelBean) {
		currentTopic = labelBean;
		title_centre_tv.setText(labelBean.getNAME());
		closeDetail();
		getArticles(0);
	}

	@Override
	public void onPopWindowDismiss() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without a topic there are no articles to reload, so the spinner is stopped and topics
		// are requested again.
		if (currentTopic == null) {
			lv_content.onRefreshComplete();
			getTopics();
		} else {
			getArticles(0);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pages are zero-based: with pageCount 3, being on page 1 loads page 2, while being on
		// page 2 stops because 3 >= 3.
		if (currentTopic == null || pageNO + 1 >= pageCount) {
			lv_content.onRefreshComplete();
		} else {
			getArticles(pageNO + 1);
		}
	}

	private class ArticleAdapter extends CommonAdapter<EducationArticleBean> {
		public ArticleAdapter(Context context, List<EducationArticleBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		/**
		 * Binds title, time and image, passing bg_noimg to the image loader as its default
		 * drawable.
		 */
		@Override
		public void convert(ViewHolder holder, EducationArticleBean article) {
			holder.setText(R.id.tv_title, article.getTITLE());
			holder.setText(R.id.tv_time, article.getCREATETIME());
			AsyncLoadImage.displayNetImage((android.widget.ImageView) holder.getView(R.id.iv_image), article.getIMAGEURL(), R.drawable.bg_noimg);
		}
	}
}
