/*
 * Call builder() first, because it creates the dialog and its layouts that the setters,
 * setSheetItems and show() use. addSheetItem only collects items in sheetItemList. show() rebuilds
 * one TextView row per item from that list and then shows the dialog, so items added after a show
 * appear on the next show.
 */
package com.obderel.flteacher.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obderel.flteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet at the bottom of the screen: a list of items and a "取消" button. A tap on an item closes the sheet and tells the item's listener the item's
 * 1-based index (the first item added is 1).
 */
public class ActionSheetDialog {
	private final Context context;
	/**
	 * Gives the sheet its minimum width and the scroll cap.
	 */
	private final Display display;
	/**
	 * Null until builder() runs.
	 */
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private ScrollView sLayout_content;
	/**
	 * Insertion order fixes each item's index.
	 */
	private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.core2_view_actionsheet, null);
		// A minimum width of the screen's width makes the sheet span the whole screen.
		view.setMinimumWidth(display.getWidth());
		sLayout_content = (ScrollView) view.findViewById(R.id.core2_sheet_scroll);
		lLayout_content = (LinearLayout) view.findViewById(R.id.core2_sheet_content);
		view.findViewById(R.id.core2_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no item listener is told.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.core2_ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with x and y of 0 pins the window to the bottom edge with no offset.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}

	/**
	 * @param strItem  item text
	 * @param color    text colour; null gives blue
	 * @param listener told the item's 1-based index
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		// Duplicates are kept as separate rows with their own indices.
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		// Clearing first keeps a second show() from doubling the rows.
		lLayout_content.removeAllViews();
		int size = sheetItemList.size();
		// More than 7 items scroll, in at most half the screen's height.
		if (size >= 7) {
			// The cast requires the scroll view's parent in the layout to be a LinearLayout; a
			// 1920 px screen caps it at 960 px.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
			params.height = display.getHeight() / 2;
			sLayout_content.setLayoutParams(params);
		}
		float density = context.getResources().getDisplayMetrics().density;
		// Counting from 1 makes i the index the listener gets, so the item is read at i - 1.
		for (int i = 1; i <= size; i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// With three items, row 1 gets the top background, row 2 the middle one and row 3 the
			// last branch's.
			if (size == 1) {
				textView.setBackgroundResource(R.drawable.core2_actionsheet_single_selector);
			} else if (i == 1) {
				textView.setBackgroundResource(R.drawable.core2_actionsheet_top_selector);
			} else if (i < size) {
				textView.setBackgroundResource(R.drawable.core2_actionsheet_middle_selector);
			} else {
				textView.setBackgroundResource(R.drawable.core2_alertdialog_single_selector);
			}
			// A null colour falls back to Blue, whose hex string parseColor turns into the text
			// colour.
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(Color.parseColor(color.getName()));
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (45 * density + 0.5f)));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing comes before the callback; an item without a listener just closes
					// the sheet.
					dialog.dismiss();
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public void show() {
		// Rows are built here, not in addSheetItem, so they reflect the list as it stands at this
		// call.
		setSheetItems();
		dialog.show();
	}


	public interface OnSheetItemClickListener {
		/**
		 * which is 1-based, matching addSheetItem's order.
		 */
		void onClick(int which);
	}

	private static class SheetItem {
		final String name;
		final OnSheetItemClickListener itemClickListener;
		final SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * Each constant holds a hex colour string; getName returns that string, not the constant's
	 * name.
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private final String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
