/* Stand-in for ShareSDK OnekeyShare (cn.sharesdk.onekeyshare), which no registry serves. Sharing
 * gets a plain stand-in: show() hands the text and link to Android's own share chooser. */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Collects what to share; show() opens the system chooser with the title, text and URL.
 */
public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String site;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The chooser gets text only, so the image is not sent. */
	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/** The chooser gets text only; the site's URL is not sent. */
	public void setSiteUrl(String siteUrl) {
	}

	/** Opens Android's share chooser with the text and the URL (or the title URL). */
	public void show(Context context) {
		String link = !TextUtils.isEmpty(url) ? url : titleUrl;
		StringBuilder body = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			body.append(text);
		}
		if (!TextUtils.isEmpty(link)) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(link);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, site);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
