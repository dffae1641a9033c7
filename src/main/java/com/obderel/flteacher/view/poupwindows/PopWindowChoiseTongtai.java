/*
 * Shows a full-screen popup over a translucent dark backdrop, listing each entry's name from a
 * list of EducationListLabelBean. The isRight flag picks one of two layouts. Callers fill the list
 * through refenshStudentDatas and hear back through an OnTitleSelectListener. Tapping a row
 * reports its position and bean to onStudentSelected and then dismisses. Dismissals through
 * dismiss() also call onPopWindowDismiss. The adapter and the click handler share one list,
 * listStudents, which is changed in place.
 */
package com.obderel.flteacher.view.poupwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.interfa.OnTitleSelectListener;
import com.obderel.flteacher.education_dynamics.bean.EducationListLabelBean;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:选择宝贝的PopWindow
 */
@SuppressLint("ViewConstructor")
public class PopWindowChoiseTongtai extends PopupWindow implements
		View.OnClickListener {
	private View mMenuView;

	// 学生列表
	private ListView lv_students;
	/**
	 * The adapter is built over this same list object, so refreshes must clear and refill it
	 * rather than assign a new list, and click positions index straight into it.
	 */
	private List<EducationListLabelBean> listStudents = new ArrayList<EducationListLabelBean>();
	private StudentAdapter studentAdapter;
	private Context context;
	/** 标题点击监听事件 */
	private OnTitleSelectListener onStudentSelectListener;

	public PopWindowChoiseTongtai(Context context) {
		super(context);
		this.context=context;
		init(context);
	}

	/**
	 * isRight true inflates pop_choise_student_right; the one-argument constructor goes through
	 * init(context), which passes false and uses pop_choise_student.
	 */
	public PopWindowChoiseTongtai(Context context, boolean isRight) {
		super(context);
		this.context=context;
		init(context, isRight);
	}

	private void init(Context context) {
		init(context, false);
	}

	private void init(Context context, boolean isRight) {
		if (isRight) {
			// 设置弹出窗口的View
			mMenuView = View.inflate(context,
					R.layout.pop_choise_student_right, null);
		} else {
			// 设置弹出窗口的View
			mMenuView = View
					.inflate(context, R.layout.pop_choise_student, null);

		}

		this.setContentView(mMenuView);

		// 弹出窗口的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 弹出窗口的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 弹出窗口可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);

		// A tap on the rl_content root goes to onClick, which dismisses the popup.
		RelativeLayout ll_popup = (RelativeLayout) mMenuView
				.findViewById(R.id.rl_content);
		// 弹出部分点击透明部分可消失
		ll_popup.setOnClickListener(this);
		// popWindow没有背景的情况下设为true会点击透明部分消失
		this.setOutsideTouchable(true);

		// 设置弹框在输入法之上
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initListView(mMenuView);
	}

	private void initListView(View mMenuView) {
		lv_students = (ListView) mMenuView.findViewById(R.id.lv_students);
		studentAdapter = new StudentAdapter(context, listStudents,R.layout.item_student_for_check_student);
		lv_students.setAdapter(studentAdapter);
		lv_students.setOnItemClickListener(new MyOnItemClickListener());
	}

	/***
	 * 刷新学生数据
	 * 
	 * @param list
	 */
	public void refenshStudentDatas(List<EducationListLabelBean> list) {
		// A null list is ignored and the shown rows stay as they were. For example, passing three
		// beans replaces the contents with those three, and the third row hides its divider.
		if (studentAdapter != null && list != null) {
			listStudents.clear();
			listStudents.addAll(list);
			studentAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	public void setOnStudentSelectListener(
			OnTitleSelectListener onStudentSelectListener) {
		this.onStudentSelectListener = onStudentSelectListener;
	}

	/**
	 * Dismissing through this method always tells the listener, whether from the rl_content tap, a
	 * row pick or a direct call, so onPopWindowDismiss can follow a selection.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (onStudentSelectListener != null) {
			onStudentSelectListener.onPopWindowDismiss();
		}
	}

	private class StudentAdapter extends
			CommonAdapter<EducationListLabelBean> {
		public StudentAdapter(Context context,
				List<EducationListLabelBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, EducationListLabelBean studentBean) {
			holder.setText(R.id.tv_student_name, studentBean.getNAME());
			// Only the last row hides v_line: with four students, position 3 gets GONE. Other rows
			// set VISIBLE explicitly because a reused row view may still carry GONE from an
			// earlier bind.
			if (holder.getPosition() == listStudents.size() - 1) {
				holder.getView(R.id.v_line).setVisibility(View.GONE);
			} else {
				holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
			}
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// onStudentSelected runs before dismiss, so the listener gets the choice before
			// onPopWindowDismiss. Without a listener the tap still closes the popup.
			if (onStudentSelectListener != null) {
				onStudentSelectListener.onStudentSelected(position,
						listStudents.get(position));
			}
			dismiss();
		}
	}
}
