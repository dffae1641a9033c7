/*
 * A bottom date-picker popup with cancel and confirm actions that reports to a
 * DataCheckedListener. Confirm reads the picker, turns its zero-based month into 1 to 12, checks
 * whether the date lies after today, and hands that flag with the year, month and day to
 * onCheckedDate without closing. Cancel, or a release above the pop_layout panel, calls
 * onCheckDateCanceled and dismisses. With no listener set, confirm does nothing and cancel only
 * dismisses.
 */
package com.obderel.flteacher.view.poupwindows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.obderel.flteacher.R;

import java.util.Calendar;

public class PopCheckDate extends PopupWindow implements OnClickListener {
	private View mMenuView;
	private DatePicker date_picker;
	private DataCheckedListener checkedListener;

	@SuppressLint("InflateParams")
	public PopCheckDate(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_check_date, null);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);
		initViews();
		initEvents();
	}

	private void initEvents() {
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge is read on every touch. A release above it counts as a tap
				// on the backdrop: with a top of 400 and a release at y 120, the popup cancels.
				// Returning true consumes every touch that reaches the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						if (checkedListener != null) {
							checkedListener.onCheckDateCanceled();
						}
						dismiss();
					}
				}
				return true;
			}
		});
	}

	private void initViews() {
		date_picker = (DatePicker) mMenuView.findViewById(R.id.date_picker);
		mMenuView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		mMenuView.findViewById(R.id.tv_checked).setOnClickListener(this);
	}
	public View getContentView(){
		return mMenuView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			if (checkedListener != null) {
				checkedListener.onCheckDateCanceled();
			}
			dismiss();
			break;
		case R.id.tv_checked:
			if (checkedListener != null) {
				// The window is not dismissed here, so it stays open after confirm. With no
				// listener set, the tap is ignored.
				onCheckedDate();
			}
			break;
		}
	}

	private void onCheckedDate() {
		int dayOfMonth = date_picker.getDayOfMonth();
		int year = date_picker.getYear();
		// DatePicker months run from 0 to 11, so 1 is added to match the current month computed
		// below.
		int month = date_picker.getMonth() + 1;
		boolean isOver = getIsOverCurrentDate(dayOfMonth, year, month);
		checkedListener.onCheckedDate(isOver,year,month,dayOfMonth);
	}

	/**
	 * Compares the year first, then the month, then the day, against Calendar.getInstance(). In
	 * the same year, month 5 against a current month of 4 gives true, while today's own date gives
	 * false, so only strictly later dates count as over.
	 */
	private boolean getIsOverCurrentDate(int dayOfMonth, int year, int month) {
		Calendar calendar=Calendar.getInstance();
		int currentYear=calendar.get(Calendar.YEAR);
		int currentMonth=calendar.get(Calendar.MONTH)+1;
		int currentDay=calendar.get(Calendar.DAY_OF_MONTH);
		return year>currentYear || (year==currentYear && month>currentMonth || (year==currentYear && month==currentMonth && dayOfMonth>currentDay));
	}

	public void setOnDateChecedListener(DataCheckedListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	public interface DataCheckedListener {
		public void onCheckedDate(boolean isOverCurrent,int year,int month,int dayOfMonth);

		public void onCheckDateCanceled();
	}
}
