/*
 * Rewrites emoticon codes in message text from a fixed table: a regular expression finds each
 * bracketed code, the table lookup supplies its replacement, and all other text is copied through
 * unchanged before being wrapped in a SpannableStringBuilder.
 */
package com.obderel.flteacher.jgim.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：把文字消息里的表情代码（如 [微笑]）换成对应的表情字符，其余文字不变。
 */
public class IMExpressionUtil {

	/**
	 * Matches one to four characters inside square brackets with no bracket among them, so "[[微笑]"
	 * matches only "[微笑]" and a code of five or more characters is never looked up.
	 */
	private static final Pattern EXPRESSION = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

	private static final Map<String, String> FACES = new HashMap<String, String>();

	static {
		FACES.put("[微笑]", "\uD83D\uDE42");
		FACES.put("[大笑]", "\uD83D\uDE04");
		FACES.put("[可爱]", "\uD83D\uDE0A");
		FACES.put("[色]", "\uD83D\uDE0D");
		FACES.put("[害羞]", "\uD83D\uDE33");
		FACES.put("[流泪]", "\uD83D\uDE22");
		FACES.put("[大哭]", "\uD83D\uDE2D");
		FACES.put("[发怒]", "\uD83D\uDE20");
		FACES.put("[惊讶]", "\uD83D\uDE2E");
		FACES.put("[睡]", "\uD83D\uDE34");
		FACES.put("[强]", "\uD83D\uDC4D");
		FACES.put("[握手]", "\uD83E\uDD1D");
		FACES.put("[鼓掌]", "\uD83D\uDC4F");
		FACES.put("[玫瑰]", "\uD83C\uDF39");
		FACES.put("[爱心]", "\u2764");
	}

	/**
	 * e.g. "好的[强]" gives "好的👍"; an unknown code such as "[abc]" is left as it is, and null gives
	 * an empty builder.
	 */
	public static SpannableStringBuilder getString(String text, Context context) {
		StringBuffer out = new StringBuffer();
		Matcher matcher = EXPRESSION.matcher(text == null ? "" : text);
		while (matcher.find()) {
			String face = FACES.get(matcher.group());
			// quoteReplacement keeps any $ or backslash in the replacement literal; an unknown
			// code is written back as the matched text.
			matcher.appendReplacement(out, Matcher.quoteReplacement(face == null ? matcher.group() : face));
		}
		matcher.appendTail(out);
		return new SpannableStringBuilder(out);
	}
}
