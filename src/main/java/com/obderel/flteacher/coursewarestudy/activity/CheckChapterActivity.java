/*
 * Picks a chapter or section from a textbook, reports it through a CheckChapterEvent on EventBus,
 * then closes. onCreate copies the passed book list and picks the book whose id matches current,
 * or else the first book. setBook makes that book currentBook, which the adapter reads on every
 * call. Tapping a chapter with no sections reports it directly; a chapter with sections just
 * expands, and tapping a section reports the chapter together with that section. The change-book
 * dialog swaps currentBook and redraws the list.
 */
package com.obderel.flteacher.coursewarestudy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.coursewarestudy.bean.BookInfoBean;
import com.obderel.flteacher.coursewarestudy.event.CheckChapterEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择章节：先选教材，再点章节（没有小节的章）或小节，结果以 CheckChapterEvent 发出
 */
public class CheckChapterActivity extends BaseActivity {

	private TextView tv_book;
	private ExpandableListView elv_chapter;
	/**
	 * Filled from the extra, so it is never null even when no list is passed.
	 */
	private List<BookInfoBean.Book> listBooks = new ArrayList<BookInfoBean.Book>();
	/**
	 * Shared by the adapter, the click listeners and checkFinish; null when there are no books,
	 * which leaves the list empty.
	 */
	private BookInfoBean.Book currentBook;
	private ChapterAdapter mAdapter;

	public static void launch(Activity activity, List<BookInfoBean.Book> listBooks, BookInfoBean.Book current) {
		Intent intent = new Intent(activity, CheckChapterActivity.class);
		intent.putExtra("listBooks", (Serializable) listBooks);
		intent.putExtra("current", current);
		activity.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity_check_chapter);
		List<BookInfoBean.Book> list = (List<BookInfoBean.Book>) getIntent().getSerializableExtra("listBooks");
		if (list != null) {
			listBooks.addAll(list);
		}
		BookInfoBean.Book current = (BookInfoBean.Book) getIntent().getSerializableExtra("current");
		setBackListener();
		setDefinedTitle("选择章节");
		tv_book = (TextView) findViewById(R.id.tv_book);
		elv_chapter = (ExpandableListView) findViewById(R.id.elv_chapter);
		mAdapter = new ChapterAdapter();
		elv_chapter.setAdapter(mAdapter);
		elv_chapter.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				BookInfoBean.ParentTag tag = currentBook.getTag().get(groupPosition);
				if (tag.getChildren() == null || tag.getChildren().size() == 0) {
					checkFinish(tag, null);
					// Returning true consumes the click, so a chapter without sections neither
					// expands nor collapses before the screen closes.
					return true;
				}
				// False lets the list expand or collapse the chapter as usual.
				return false;
			}
		});
		elv_chapter.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				BookInfoBean.ParentTag tag = currentBook.getTag().get(groupPosition);
				checkFinish(tag, tag.getChildren().get(childPosition));
				return true;
			}
		});
		findViewById(R.id.tv_change_book).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBooks();
			}
		});
		// Starts from the first book; the loop replaces it with the last book whose id equals
		// current's, and it stays null if the list is empty.
		BookInfoBean.Book book = listBooks.size() > 0 ? listBooks.get(0) : null;
		for (BookInfoBean.Book b : listBooks) {
			if (current != null && b.getId() == current.getId()) {
				book = b;
			}
		}
		setBook(book);
	}

	private void setBook(BookInfoBean.Book book) {
		currentBook = book;
		// The no-data view shows when there is no book or the book has no chapters; its reload
		// button is hidden because this screen makes no request.
		findViewById(R.id.rl_default_no_data).setVisibility(book == null || book.getTag() == null || book.getTag().size() == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.but_reload).setVisibility(View.GONE);
		tv_book.setText(book == null ? "暂无教材" : book.getSubject() + " " + book.getTitle());
		// The adapter reads currentBook, so this redraw alone switches the list to the new book's
		// chapters.
		mAdapter.notifyDataSetChanged();
		// 展开已选中的章
		if (book != null && book.getTag() != null) {
			for (int i = 0; i < book.getTag().size(); i++) {
				BookInfoBean.ParentTag tag = book.getTag().get(i);
				// A chapter counts as selected if isselect is 1 or it is checked; getGroupView
				// uses the same test to highlight it.
				if (tag.getIsselect() == 1 || tag.isChecked()) {
					elv_chapter.expandGroup(i);
				}
			}
		}
	}

	private void showBooks() {
		// With no books there is nothing to choose, so no dialog opens.
		if (listBooks.size() == 0) {
			return;
		}
		String[] items = new String[listBooks.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = listBooks.get(i).getSubject() + " " + listBooks.get(i).getTitle();
		}
		new AlertDialog.Builder(this).setTitle("选择教材").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is an index into items, which were built in listBooks order, so it maps
				// straight to the book.
				setBook(listBooks.get(which));
			}
		}).show();
	}

	private void checkFinish(BookInfoBean.ParentTag parentTag, BookInfoBean.ChildrenTag childrenTag) {
		// Carries the book, the chapter and the section; the section is null when a chapter was
		// picked directly.
		EventBus.getDefault().post(new CheckChapterEvent(currentBook, parentTag, childrenTag));
		finish();
	}

	private class ChapterAdapter extends BaseExpandableListAdapter {

		private List<BookInfoBean.ParentTag> tags() {
			// A fresh empty list stands in when there is no book or no chapters, so all counts
			// come out as zero.
			return currentBook == null || currentBook.getTag() == null ? new ArrayList<BookInfoBean.ParentTag>() : currentBook.getTag();
		}

		@Override
		public int getGroupCount() {
			return tags().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<BookInfoBean.ChildrenTag> children = tags().get(groupPosition).getChildren();
			// A chapter whose children are null reports zero sections.
			return children == null ? 0 : children.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return tags().get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return tags().get(groupPosition).getChildren().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			BookInfoBean.ParentTag tag = tags().get(groupPosition);
			View view = LayoutInflater.from(CheckChapterActivity.this).inflate(R.layout.homework_item_chapter, parent, false);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(tag.getTitle());
			tv_name.setSelected(tag.getIsselect() == 1 || tag.isChecked());
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			BookInfoBean.ChildrenTag child = tags().get(groupPosition).getChildren().get(childPosition);
			View view = LayoutInflater.from(CheckChapterActivity.this).inflate(R.layout.homework_item_chapter, parent, false);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			// Doubling the left padding indents each section under its chapter.
			tv_name.setPadding(tv_name.getPaddingLeft() * 2, tv_name.getPaddingTop(), tv_name.getPaddingRight(), tv_name.getPaddingBottom());
			tv_name.setText(child.getTitle());
			// Only isselect marks a section, unlike chapters, which also use isChecked.
			tv_name.setSelected(child.getIsselect() == 1);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
