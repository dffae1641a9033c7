/*
 * Shows a list of student score-view entries sorted by the first letter of the name, with a side
 * letter bar for jumping. The fragment never loads data itself: the host
 * StudentLookedScoreDetailsFragmentActivity pushes a list into onGetDatas, and the reload button
 * asks the host to fetch again through getNetDatas. onGetDatas gives each entry a sort letter from
 * CharacterParser's spelling of its name, then sorts with StudentsNameCompartor. A touch on the
 * side bar asks the adapter for the first row of that letter and scrolls there. onGetDatas uses
 * views and the adapter, so it needs onActivityCreated to have run.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.study.activity.StudentLookedScoreDetailsFragmentActivity;
import com.obderel.flteacher.study.adapter.ScoreLookInfoAdapter;
import com.obderel.flteacher.study.bean.StudentLookScoreBean;
import com.obderel.flteacher.utils.CharacterParser;
import com.obderel.flteacher.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LookedOrUnLookScoreFragment extends BaseFrament implements View.OnClickListener {
		private View rootView;
		/**
		 * The host must be a StudentLookedScoreDetailsFragmentActivity, otherwise the cast in
		 * onCreateView throws.
		 */
		private StudentLookedScoreDetailsFragmentActivity activity;
		private FrameLayout fl_content;
		private ListView lv_students;
		private TextView tv_dialog;
		private SideBar indexing_sb;
		private ScoreLookInfoAdapter mAdapter;
		/**
		 * Shown rows; refilled in place so the list instance given to the adapter stays the one it
		 * reads.
		 */
		private List<StudentLookScoreBean.LookInfo> listDatas=new ArrayList<StudentLookScoreBean.LookInfo>();
		private StudentsNameCompartor pinyinCompartor;
		private CharacterParser characterParser;
		private RelativeLayout rl_default_no_data;
		private Button but_reload;

		@Override
		public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			if (rootView==null) {
				rootView=inflater.inflate(R.layout.fragment_looked_or_unlook_score, null);
				activity=(StudentLookedScoreDetailsFragmentActivity) getActivity();
			}
			// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		@Override
		public void onActivityCreated(@Nullable Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// initViews must come first because initEvents and init use the view fields it fills.
			initViews();
			initEvents();
			init();
		}
		private void initViews(){
			fl_content=(FrameLayout) rootView.findViewById(R.id.fl_content);
			lv_students=(ListView) rootView.findViewById(R.id.lv_students);
			tv_dialog=(TextView) rootView.findViewById(R.id.dialog);
			indexing_sb=(SideBar) rootView.findViewById(R.id.indexing_sb);
			rl_default_no_data=(RelativeLayout) rootView.findViewById(R.id.rl_default_no_data);
			but_reload=(Button) rootView.findViewById(R.id.but_reload);
		}
		private void initEvents(){
			indexing_sb.setOnTouchingLetterChangedListener(new MyonTouchingLetterChangedListener());
			but_reload.setOnClickListener(this);
		}
		private void init(){
			initListView();
			initSideBar();
		}
		
		private void initListView() {
			pinyinCompartor = new StudentsNameCompartor();
			characterParser = new CharacterParser();
			mAdapter = new ScoreLookInfoAdapter(activity, listDatas,R.layout.item_sore_look_info);
			lv_students.setAdapter(mAdapter);
		}
		
	
		private void initSideBar() {
			indexing_sb.setTextView(tv_dialog);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.but_reload:
				activity.getNetDatas();
				break;

			default:
				break;
			}
		}
		/**
		 * 根据名字排序
		 */
		private List<StudentLookScoreBean.LookInfo> shortDatas(List<StudentLookScoreBean.LookInfo> list) {
			// 取出排序方式
			for (int i = 0; i < list.size(); i++) {
				StudentLookScoreBean.LookInfo bean = list.get(i);
				String sortString = characterParser
						.getSelling(bean.getNAME()).substring(0, 1)
						.toUpperCase();
				// The first character of the name's spelling is upper-cased. For example, a
				// spelling starting "zhang" gives "Z", and one starting with a digit or other
				// symbol gives "#".
				if (sortString.matches("[A-Z]")) {
					bean.setSortLetters(sortString.toUpperCase());
				} else {
					bean.setSortLetters("#");
				}
			}
			// Sorts the given list in place. The returned list is that same list, and onGetDatas
			// ignores the return value.
			Collections.sort(list, pinyinCompartor);
			return list;
		}
		public void onGetDatas(List<StudentLookScoreBean.LookInfo> list) {
			listDatas.clear();
			// A null or empty list shows the no-data view. notifyDataSetChanged still runs
			// afterwards, so old rows disappear either way.
			if (list!=null&&list.size()>0) {
				rl_default_no_data.setVisibility(View.GONE);
				fl_content.setVisibility(View.VISIBLE);
				listDatas.addAll(list);
				shortDatas(listDatas);
			}else {
				rl_default_no_data.setVisibility(View.VISIBLE);
				fl_content.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		}
		
		  private class MyonTouchingLetterChangedListener implements SideBar.OnTouchingLetterChangedListener{

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// -1 means the adapter has no row for that letter, so the list is not moved.
				if (position != -1) {
					lv_students.setSelection(position);
				}
			}
			  
		  }
		  public static class StudentsNameCompartor implements Comparator<StudentLookScoreBean.LookInfo>{

			@Override
			public int compare(StudentLookScoreBean.LookInfo lhs, StudentLookScoreBean.LookInfo rhs) {
				// If either side has no sort letter, the left one is reported as smaller.
				if (lhs.getSortLetters()==null||rhs.getSortLetters()==null) {
					return -1;
				}
				if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
					return 0;
				}
				// "@" sorts before everything and "#" after everything, and letters compare as
				// strings. For example, "B" against "#" gives -1, "#" against "A" gives 1, and "A"
				// against "C" is negative.
				if (lhs.getSortLetters().equals("@")||rhs.getSortLetters().equals("#")) {
					return -1;
				}else if (lhs.getSortLetters().equals("#")||rhs.getSortLetters().equals("@")) {
					return 1;
				}else {
					return lhs.getSortLetters().compareTo(rhs.getSortLetters());
				}
			}
			  
		  }

}
