/*
 * Signs in teacher 1003 and opens homework publishing. A dialog's positive button finishes that
 * screen and leads to book management, which starts empty. A book is added by picking its version
 * and then the book from two list dialogs. Adding the same book again gives a failure toast, and
 * deleting it brings back the empty state. addBook and pick hold the dialog order that this needs.
 */
package com.obderel.flteacher.coursewarestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.School;
import com.obderel.flteacher.coursewarestudy.activity.ManageBookActivity;
import com.obderel.flteacher.operation_module.activity.PublishJobActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Teaching books: a teacher without one is sent from publishing to book management, where a book
 * is picked by version and added, refused a second time, and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageBookActivityTest {

	@Test
	public void withoutBooksPublishingOpensBookManagementWhereABookIsAddedAndRemoved() throws Exception {
		School.wmSignedIn("1003");
		PublishJobActivity publish = Robolectric.buildActivity(PublishJobActivity.class).setup().get();
		// Publishing shows a dialog with btn_pos; the wait ends once that button exists.
		School.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// Confirming finishes publishing, and School.next then takes the book screen it started.
		assertTrue(publish.isFinishing());

		final ManageBookActivity books = School.next(publish);
		final ListView list = (ListView) books.findViewById(R.id.lv_content);
		School.waitFor(() -> books.findViewById(R.id.rl_default_no_data).isShown());
		addBook(books, "人教版", "语文 一年级下册");
		School.waitFor(() -> School.rows(list, R.id.tv_name).size() == 1);
		// One row and the "添加成功" toast after the first add; the row shows only the book part of
		// "语文 一年级下册".
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("一年级下册", School.rows(list, R.id.tv_name).get(0));
		addBook(books, "人教版", "语文 一年级下册");
		// The same version and book a second time must end in "添加失败".
		School.waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));

		School.row(list, R.id.tv_name, "一年级下册").findViewById(R.id.tv_delete).performClick();
		// Deleting asks for confirmation; after it the list is empty and the no-data view is shown
		// again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		School.waitFor(() -> list.getAdapter().getCount() == 0 && books.findViewById(R.id.rl_default_no_data).isShown());
	}

	/** "添加": the version, then the book, each picked from its list. */
	private static void addBook(ManageBookActivity books, String version, String book) throws Exception {
		// The dialog that was latest before the click is kept, so pick can wait for a newer one.
		Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
		books.findViewById(R.id.btn_function).performClick();
		pick(shown, version);
		// The version dialog is still the latest here, so pick waits for the book dialog that
		// replaces it.
		pick(ShadowAlertDialog.getLatestAlertDialog(), book);
	}

	private static void pick(final Dialog before, String item) throws Exception {
		// Waits until a different dialog with items is the latest; the identity check keeps the
		// earlier dialog from being used again.
		School.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		// Items must match exactly; the first match is clicked and the search stops.
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		// Fails here if the wanted item is not in the list.
		throw new AssertionError(item + " not offered");
	}
}
