/*
 * Lists the teacher's textbooks and lets them add or remove one. Every request goes through
 * httpGet with a request code, and that code tells getSuccess and getFailur which reply has
 * arrived. Adding is a chain: the title-bar button fetches versions, picking one in showVersions
 * fetches that version's books, and picking a book in showBooksForAdd sends the add request.
 * Deleting starts from a row's delete view in MyAdapter and asks for confirmation first. A
 * successful add or delete reloads the list through getBooks.
 */
package com.obderel.flteacher.coursewarestudy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.coursewarestudy.bean.BookInfoBean;
import com.obderel.flteacher.coursewarestudy.bean.BookVersionBean;
import com.obderel.flteacher.coursewarestudy.response.BookDataForAddResponse;
import com.obderel.flteacher.coursewarestudy.response.BookInfoResponse;
import com.obderel.flteacher.coursewarestudy.response.BookVersionResponse;
import com.obderel.flteacher.coursewarestudy.response.SimpleWMResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.http.HttpWMUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教材管理：老师的教材列表，可添加（先选版本，再选教材）与删除
 */
public class ManageBookActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes passed to httpGet and handed back to the callbacks; they must stay distinct
	 * because one switch in getSuccess routes every reply.
	 */
	private static final int GET_BOOKS = 0, GET_VERSIONS = 1, GET_BOOKS_FOR_ADD = 2, ADD_BOOK = 3, DEL_BOOK = 4;
	private ListView lv_content;
	private View rl_default_no_data;
	/**
	 * The same list instance the adapter renders, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<BookInfoBean.Book> listBooks = new ArrayList<BookInfoBean.Book>();
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity_manage_book);
		setBackListener();
		setDefinedTitle("管理教材");
		Button btn_function = (Button) findViewById(R.id.btn_function);
		btn_function.setText("添加");
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setOnClickListener(this);
		findViewById(R.id.but_reload).setOnClickListener(this);
		lv_content = (ListView) findViewById(R.id.lv_content);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		mAdapter = new MyAdapter(this, listBooks, R.layout.homework_item_manage_book);
		lv_content.setAdapter(mAdapter);
		getBooks();
	}

	private void getBooks() {
		httpGet(GET_BOOKS, HttpWMUrl.HTTP_user_getTextbook, new HashMap<String, String>(), new HashMap<String, String>());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_function:
				httpGet(GET_VERSIONS, HttpWMUrl.HTTP_system_getVersion, new HashMap<String, String>(), new HashMap<String, String>());
				break;
			case R.id.but_reload:
				getBooks();
				break;
			default:
				break;
		}
	}

	@Override
	public void getSuccess(int code, String result) {
		super.getSuccess(code, result);
		switch (code) {
			case GET_BOOKS:
				// A null response, null data or null textbook list all leave listBooks empty, and
				// the no-data view is then shown.
				BookInfoResponse books = ParseUtils.parseWMJson(result, BookInfoResponse.class);
				listBooks.clear();
				if (books != null && books.getData() != null && books.getData().getTextbook() != null) {
					listBooks.addAll(books.getData().getTextbook());
				}
				mAdapter.notifyDataSetChanged();
				rl_default_no_data.setVisibility(listBooks.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			case GET_VERSIONS:
				BookVersionResponse versions = ParseUtils.parseWMJson(result, BookVersionResponse.class);
				// Only a non-empty version list opens the picker; an empty or unparsable reply
				// shows a toast instead.
				if (versions != null && versions.getData() != null && versions.getData().getVersion() != null && versions.getData().getVersion().size() > 0) {
					showVersions(versions.getData().getVersion());
				} else {
					SysUtil.showShortToast(this, "暂无可选的教材版本");
				}
				break;
			case GET_BOOKS_FOR_ADD:
				BookDataForAddResponse add = ParseUtils.parseWMJson(result, BookDataForAddResponse.class);
				if (add != null && add.getData() != null && add.getData().getTextbook() != null && add.getData().getTextbook().size() > 0) {
					showBooksForAdd(add.getData().getTextbook());
				} else {
					SysUtil.showShortToast(this, "该版本暂无教材");
				}
				break;
			case ADD_BOOK:
			case DEL_BOOK:
				SimpleWMResponse res = ParseUtils.parseWMJson(result, SimpleWMResponse.class);
				// Add and delete share this check: status 0 counts as success and triggers a full
				// reload so the list matches the server, while any other status or a parse failure
				// only shows a toast.
				if (res != null && res.getStatus() == 0) {
					SysUtil.showShortToast(this, code == ADD_BOOK ? "添加成功" : "删除成功");
					getBooks();
				} else {
					SysUtil.showShortToast(this, code == ADD_BOOK ? "添加失败" : "删除失败");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void getFailur(int code, HttpException e, String result) {
		super.getFailur(code, e, result);
		// A failed list load shows the no-data view, whose reload button calls getBooks again; a
		// failure in the add or delete steps only shows a toast and leaves the list as it was.
		if (code == GET_BOOKS) {
			rl_default_no_data.setVisibility(View.VISIBLE);
		} else {
			SysUtil.showShortToast(this, "网络异常，请稍后再试");
		}
	}

	/**
	 * Version titles are shown in list order, so the tapped index maps straight back into list;
	 * the chosen version's id is sent as versionID to fetch the books that can be added.
	 */
	private void showVersions(final List<BookVersionBean.Version> list) {
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = list.get(i).getTitle();
		}
		new AlertDialog.Builder(this).setTitle("选择版本").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("versionID", list.get(which).getId() + "");
				httpGet(GET_BOOKS_FOR_ADD, HttpWMUrl.HTTP_system_getTextbook, map, new HashMap<String, String>());
			}
		}).show();
	}

	private void showBooksForAdd(final List<BookInfoBean.Book> list) {
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			// Each label is the subject, then a space, then the title; a subject "English" and
			// title "Grade 7" give "English Grade 7".
			items[i] = list.get(i).getSubject() + " " + list.get(i).getTitle();
		}
		new AlertDialog.Builder(this).setTitle("选择教材").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> map = new HashMap<String, String>();
				// The book id is sent as textbookID; the ADD_BOOK reply is handled together with
				// DEL_BOOK in getSuccess.
				map.put("textbookID", list.get(which).getId() + "");
				httpGet(ADD_BOOK, HttpWMUrl.HTTP_user_setTextbook, map, new HashMap<String, String>());
			}
		}).show();
	}

	/**
	 * The confirmation names the book's title; only the positive button sends DEL_BOOK with that
	 * book's id, and cancel does nothing.
	 */
	private void deleteBook(final BookInfoBean.Book book) {
		new AlertDialog.Builder(this).setMessage("确定删除教材《" + book.getTitle() + "》？").setNegativeButton("取消", null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("textbookID", book.getId() + "");
						httpGet(DEL_BOOK, HttpWMUrl.HTTP_user_delTextbook, map, new HashMap<String, String>());
					}
				}).show();
	}

	private class MyAdapter extends CommonAdapter<BookInfoBean.Book> {
		public MyAdapter(Context context, List<BookInfoBean.Book> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final BookInfoBean.Book book) {
			holder.setText(R.id.tv_name, book.getTitle());
			holder.setText(R.id.tv_subject_name, book.getSubject());
			holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteBook(book);
				}
			});
		}
	}
}
