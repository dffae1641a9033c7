/*
 * Renders stored notice HTML into a TextView. The text between the first <body> and the next
 * </body> goes to Html.fromHtml with an HtmlHttpImageGetter, which loads images asynchronously,
 * and with a tag handler that ignores tags Html cannot handle.
 */
package com.obderel.flteacher.utils;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import org.xml.sax.XMLReader;

public class HtmlUtils {
	
	public static void showHtmlString(TextView message, String noticeContent) {
		// Null or empty content leaves the view's current text untouched.
		if (!TextUtils.isEmpty(noticeContent)) {
			String body = noticeContent;
			// For "<html><body>Hi</body></html>", body becomes "Hi". Content without "<body>" is
			// rendered whole.
			String[] stra = noticeContent.split("<body>");
			if (stra != null && stra.length >= 2) {
				String[] strb = stra[1].split("</body>");
				if (strb != null && strb.length >= 1) {
					body = strb[0];
				}
			}
			// A null base URL makes each img src be fetched as an absolute URL.
			HtmlHttpImageGetter imgGetter = new HtmlHttpImageGetter(message, null);
			message.setText(Html.fromHtml(body, imgGetter, new Html.TagHandler() {
				@Override
				public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
				}
			}));
		}

	}

}
