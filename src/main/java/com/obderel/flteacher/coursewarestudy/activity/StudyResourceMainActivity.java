/*
 * Home screen of the resource library: it shows the current textbook chapter, a row of
 * resource-type tabs, and a paged list of resources for that chapter and type. onCreate starts two
 * requests at once: the teacher's books (code 0) and the type catalog (code 1, sent by POST).
 * Their handlers pick a default chapter and a default type, and each then calls getResources.
 * getResources sends the list request (code 2) only once both a type and a chapter are known.
 * Chapter changes arrive from the chapter picker as events, and openResource routes a tapped
 * resource, here or from the search and topic screens, to the screen for its type.
 */
package com.obderel.flteacher.coursewarestudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.coursewarestudy.VdeoImageActivity;
import com.obderel.flteacher.coursewarestudy.bean.BookInfoBean;
import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.coursewarestudy.event.CheckChapterEvent;
import com.obderel.flteacher.coursewarestudy.event.ModifyResourceStatusEvent;
import com.obderel.flteacher.coursewarestudy.response.BookInfoResponse;
import com.obderel.flteacher.coursewarestudy.response.ResourceChannelIntroResponse;
import com.obderel.flteacher.operation_module.adapter.ResourceIntroAdapter;
import com.obderel.flteacher.operation_module.bean.ResourceTypeBean;
import com.obderel.flteacher.operation_module.response.ResourceTypeResponse;
import com.obderel.flteacher.study.activity.NotificationFileShowActivity;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.http.HttpWMUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源库首页：当前教材章节、资源类型、该章节下的资源列表，可进入搜索与教材管理
 */
public class StudyResourceMainActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final int LEN = 10;
	private TextView tv_book_chapter;
	private LinearLayout ll_types;
	private PullToRefreshListView lv_resource_content;
	private View rl_default_no_data;
	/**
	 * Books returned by the server, each carrying its chapter tags; passed to the chapter picker
	 * and rescanned by setDefaultChapter.
	 */
	private List<BookInfoBean.Book> listBooks = new ArrayList<BookInfoBean.Book>();
	private BookInfoBean.Book currentBook;
	private BookInfoBean.ParentTag currentParentTag;
	/**
	 * Optional sub-chapter; when it is null, the parent chapter's id is sent as the tag.
	 */
	private BookInfoBean.ChildrenTag currentChildrenTag;
	private List<ResourceTypeBean.ResourceType> listTypes = new ArrayList<ResourceTypeBean.ResourceType>();
	private ResourceTypeBean.ResourceType currentType;
	private List<ResourceChannelIntroBean.ResourceIntroBean> listShowData = new ArrayList<ResourceChannelIntroBean.ResourceIntroBean>();
	private ResourceIntroAdapter mAdapter;
	/**
	 * Offset of the most recent list request, read by getSuccess to decide between replacing and
	 * appending.
	 */
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity_resource_list);
		tv_book_chapter = (TextView) findViewById(R.id.tv_book_chapter);
		ll_types = (LinearLayout) findViewById(R.id.ll_types);
		lv_resource_content = (PullToRefreshListView) findViewById(R.id.lv_resource_content);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		findViewById(R.id.ll_book).setVisibility(View.VISIBLE);
		findViewById(R.id.hsv_types).setVisibility(View.VISIBLE);
		setBackListener();
		setDefinedTitle("资源库");
		Button btn_function = (Button) findViewById(R.id.btn_function);
		btn_function.setText("搜索");
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setOnClickListener(this);
		tv_book_chapter.setOnClickListener(this);
		findViewById(R.id.tv_manage_book).setOnClickListener(this);
		findViewById(R.id.but_reload).setOnClickListener(this);
		mAdapter = new ResourceIntroAdapter(this, listShowData);
		lv_resource_content.setAdapter(mAdapter);
		lv_resource_content.setMode(PullToRefreshBase.Mode.BOTH);
		lv_resource_content.setOnRefreshListener(this);
		lv_resource_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openResource(StudyResourceMainActivity.this, listShowData.get(position - 1), currentType == null ? "" : currentType.getTitle());
			}
		});
		EventBus.getDefault().register(this);
		getBooks();
		// Runs in parallel with getBooks; whichever reply arrives second makes the getResources
		// call that actually sends the list request.
		httpPOST(1, HttpWMUrl.HTTP_resource_catalog, new HashMap<String, String>(), new HashMap<String, String>());
	}

	/**
	 * Reloading the books reruns setDefaultChapter, which resets the chapter to the server's
	 * selection flags and requests the first page again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 从教材管理回来时教材可能有变化
		getBooks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void getBooks() {
		httpGet(0, HttpWMUrl.HTTP_user_getTextbookContent, new HashMap<String, String>(), new HashMap<String, String>());
	}

	private void getResources(int start) {
		// Covers the time before both the catalog and the books have arrived, and the case where
		// the teacher has no book or chapter; it still ends any pull refresh so the spinner stops.
		if (currentType == null || currentParentTag == null) {
			lv_resource_content.onRefreshComplete();
			return;
		}
		this.start = start;
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", currentType.getType() + "");
		map.put("start", start + "");
		map.put("len", LEN + "");
		map.put("tagId", getTagId() + "");
		httpGet(2, HttpWMUrl.HTTP_resource_recommend, map, new HashMap<String, String>());
	}

	private int getTagId() {
		return currentChildrenTag != null ? currentChildrenTag.getId() : currentParentTag.getId();
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		switch (code) {
			case 0:
				BookInfoResponse books = ParseUtils.parseWMJson(result, BookInfoResponse.class);
				listBooks.clear();
				if (books != null && books.getData() != null && books.getData().getTextbook() != null) {
					listBooks.addAll(books.getData().getTextbook());
				}
				setDefaultChapter();
				break;
			case 1:
				ResourceTypeResponse types = ParseUtils.parseWMJson(result, ResourceTypeResponse.class);
				listTypes.clear();
				if (types != null && types.getData() != null && types.getData().getCatalog() != null) {
					for (ResourceTypeBean.ResourceType type : types.getData().getCatalog()) {
						// Type 27 (topics) is left out, so topics get no tab of their own.
						if (type.getType() != 27) {
							listTypes.add(type);
						}
					}
				}
				showTypes();
				break;
			case 2:
				lv_resource_content.onRefreshComplete();
				ResourceChannelIntroResponse res = ParseUtils.parseWMJson(result, ResourceChannelIntroResponse.class);
				// Same paging as search: with 10 items loaded, a pull-up sends start=10 and its
				// reply is appended, while start 0 replaces the list.
				if (start == 0) {
					listShowData.clear();
				}
				if (res != null && res.getData() != null && res.getData().getList() != null) {
					listShowData.addAll(res.getData().getList());
				}
				showList();
				break;
			default:
				break;
		}
	}

	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		// Only a failed list request updates the list area; failures of the book or catalog load
		// change nothing on this screen.
		if (code == 2) {
			lv_resource_content.onRefreshComplete();
			showList();
		}
	}

	/**
	 * Used by both success and failure, so the list and the no-data view always end in opposite
	 * states that match listShowData.
	 */
	private void showList() {
		mAdapter.notifyDataSetChanged();
		rl_default_no_data.setVisibility(listShowData.size() > 0 ? View.GONE : View.VISIBLE);
		lv_resource_content.setVisibility(listShowData.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 默认选中 isselect==1 的教材和章节，没有就取第一个
	 */
	private void setDefaultChapter() {
		// The first book is taken, then any later book with isselect 1 replaces it, so the last
		// flagged book wins: for books A, B (flagged), C the result is B, and with no flags it is
		// A. Parent chapters follow the same rule. A sub-chapter is set only when one is flagged;
		// otherwise the parent's id serves as the tag. Resetting all three first stops an old
		// chapter from surviving a changed book list.
		currentBook = null;
		currentParentTag = null;
		currentChildrenTag = null;
		for (BookInfoBean.Book book : listBooks) {
			if (currentBook == null || book.getIsselect() == 1) {
				currentBook = book;
			}
		}
		if (currentBook != null && currentBook.getTag() != null) {
			for (BookInfoBean.ParentTag tag : currentBook.getTag()) {
				if (currentParentTag == null || tag.getIsselect() == 1) {
					currentParentTag = tag;
				}
			}
		}
		if (currentParentTag != null && currentParentTag.getChildren() != null) {
			for (BookInfoBean.ChildrenTag child : currentParentTag.getChildren()) {
				if (child.getIsselect() == 1) {
					currentChildrenTag = child;
				}
			}
		}
		showChapter();
	}

	private void showChapter() {
		// Chooses one of three texts: with no books it prompts to add one, a book without chapters
		// shows only its title, and otherwise it joins title, chapter and any sub-chapter with
		// spaces. It then always requests the first page, which getResources skips while no
		// chapter is chosen.
		if (currentBook == null) {
			tv_book_chapter.setText("暂无教材，请先添加教材");
		} else if (currentParentTag == null) {
			tv_book_chapter.setText(currentBook.getTitle());
		} else {
			tv_book_chapter.setText(currentBook.getTitle() + " " + currentParentTag.getTitle()
					+ (currentChildrenTag != null ? " " + currentChildrenTag.getTitle() : ""));
		}
		getResources(0);
	}

	private void showTypes() {
		// Rebuilds the tabs in listTypes order, so child i of ll_types always stands for
		// listTypes.get(i), which checkType relies on.
		ll_types.removeAllViews();
		for (int i = 0; i < listTypes.size(); i++) {
			final ResourceTypeBean.ResourceType type = listTypes.get(i);
			TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.homework_item_resource_type, ll_types, false);
			tv.setText(type.getTitle());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkType(type);
				}
			});
			ll_types.addView(tv);
		}
		// The first tab is selected by default; with an empty catalog no type is set and no list
		// request is sent.
		if (listTypes.size() > 0) {
			checkType(listTypes.get(0));
		}
	}

	private void checkType(ResourceTypeBean.ResourceType type) {
		currentType = type;
		for (int i = 0; i < ll_types.getChildCount(); i++) {
			// Selection compares by reference, so only the exact object held in listTypes is
			// marked.
			ll_types.getChildAt(i).setSelected(listTypes.get(i) == type);
		}
		getResources(0);
	}

	@Subscribe
	public void onEventMainThread(CheckChapterEvent event) {
		// An event missing the book or parent chapter is ignored; a null sub-chapter is accepted
		// and means the whole chapter.
		if (event == null || event.getBookBean() == null || event.getParentTag() == null) {
			return;
		}
		currentBook = event.getBookBean();
		currentParentTag = event.getParentTag();
		currentChildrenTag = event.getChildrenTag();
		showChapter();
	}

	@Subscribe
	public void onEventMainThread(ModifyResourceStatusEvent event) {
		// Sets the favorite flag on loaded items whose id matches, keeping them in step with
		// changes posted elsewhere.
		for (ResourceChannelIntroBean.ResourceIntroBean bean : listShowData) {
			if (bean.getId() == event.getResourceId()) {
				bean.setIsFavorite(event.getIsFavorite());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_function:
				// Opens search with no type filter and an empty keyword, so the search screen
				// waits for input.
				ResourceSearchActivity.launch(this, null, "");
				break;
			case R.id.tv_book_chapter:
				// With no books, tapping the chapter text opens textbook management instead of the
				// chapter picker.
				if (listBooks.size() > 0) {
					CheckChapterActivity.launch(this, listBooks, currentBook);
				} else {
					openActivity(ManageBookActivity.class);
				}
				break;
			case R.id.tv_manage_book:
				openActivity(ManageBookActivity.class);
				break;
			case R.id.but_reload:
				getResources(0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getResources(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page starts at the number of items already loaded.
		getResources(listShowData.size());
	}

	/**
	 * 按资源类型打开详情：2 音频，24/25/26 视频，37 图片，6 试题，7 试卷，27 专题，17/18/30 文档
	 */
	public static void openResource(Activity activity, ResourceChannelIntroBean.ResourceIntroBean introBean, String typeName) {
		// Dispatches on the type number and passes id and type on as strings. Audio, video and
		// image all go to VdeoImageActivity and differ only in its first argument. Types not
		// listed do nothing.
		String id = introBean.getId() + "";
		String type = introBean.getType() + "";
		switch (introBean.getType()) {
			case 2:
				VdeoImageActivity.launch(activity, "2", id, type, id);
				break;
			case 6:
				ExerciseDetailsActivity.launch(activity, id, type, introBean.getIsFavorite() + "");
				break;
			case 7:
				TestPaperStructureActivity.launch(activity, introBean.getId(), introBean.getIsFavorite());
				break;
			case 17:
			case 30:
				openFile(activity, introBean, 1, typeName);
				break;
			case 18:
				openFile(activity, introBean, 5, typeName);
				break;
			case 24:
			case 25:
			case 26:
				VdeoImageActivity.launch(activity, "1", id, type, id);
				break;
			case 27:
				SpecialListActivity.launch(activity, id, type, id);
				break;
			case 37:
				VdeoImageActivity.launch(activity, "3", id, type, id);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a NetworkFileBean for the file viewer: types 17 and 30 pass media type 1, and type 18
	 * passes 5. The size is the raw value with kb appended, so "120" becomes "120kb", and an empty
	 * size gives a fixed unknown-size text. A null url becomes an empty string.
	 */
	private static void openFile(Activity activity, ResourceChannelIntroBean.ResourceIntroBean introBean, int fileType, String typeName) {
		NetworkFileBean bean = new NetworkFileBean();
		bean.setComeFrom(1);
		bean.setMEDIATYPE(fileType);
		bean.setMEDIANAME(introBean.getTitle());
		bean.setMEDIASIZE(TextUtils.isEmpty(introBean.getSize()) ? "文件大小未知" : introBean.getSize() + "kb");
		bean.setResourceTypeName(typeName);
		bean.setResourceType(introBean.getType());
		bean.setIsFavorite(introBean.getIsFavorite());
		bean.setResourceId(introBean.getId());
		bean.setMEDIAURL(introBean.getUrl() == null ? "" : introBean.getUrl().toString());
		Intent intent = new Intent(activity, NotificationFileShowActivity.class);
		intent.putExtra("fileBean", bean);
		activity.startActivity(intent);
	}
}
