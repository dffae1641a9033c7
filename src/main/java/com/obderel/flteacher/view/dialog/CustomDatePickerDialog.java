package com.obderel.flteacher.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * DatePickerDialog that keeps the title the screen sets (the stock dialog replaces it with the
 * picked date on each change).
 */
public class CustomDatePickerDialog extends DatePickerDialog {

	private CharSequence title;

	public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		super.setTitle(title);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		CharSequence keptTitle = title;
		super.onDateChanged(view, year, month, dayOfMonth);
		title = keptTitle;
		if (title != null) {
			super.setTitle(title);
		}
	}
}
