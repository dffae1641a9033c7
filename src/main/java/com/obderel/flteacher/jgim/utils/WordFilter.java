package com.obderel.flteacher.jgim.utils;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤：每个敏感词的每个字换成 *。The words (R.array.im_sensitive_words) are kept in a
 * character tree, so the text is scanned once and the longest word starting at each place wins.
 */
public class WordFilter {

	private static WordFilter instance;

	/** 词树的根；key "end" marks that a word ends at that node. */
	private final Map<Object, Object> tree = new HashMap<Object, Object>();

	private static final String END = "end";

	public static synchronized WordFilter getInstance() {
		if (instance == null) {
			instance = new WordFilter(TeacherApplication.getContext().getResources()
					.getStringArray(R.array.im_sensitive_words));
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	private WordFilter(String[] words) {
		for (String word : words) {
			Map<Object, Object> node = tree;
			for (int i = 0; i < word.length(); i++) {
				Character c = word.charAt(i);
				Map<Object, Object> next = (Map<Object, Object>) node.get(c);
				if (next == null) {
					next = new HashMap<Object, Object>();
					node.put(c, next);
				}
				node = next;
			}
			if (word.length() > 0) {
				node.put(END, Boolean.TRUE);
			}
		}
	}

	/**
	 * 替换敏感词，e.g. "你是傻瓜" with 傻瓜 in the list gives "你是**". Null stays null.
	 */
	public String replaceSensitiveWord(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text);
		int i = 0;
		while (i < text.length()) {
			int length = matchLength(text, i);
			if (length > 0) {
				for (int j = i; j < i + length; j++) {
					out.setCharAt(j, '*');
				}
				i += length;
			} else {
				i++;
			}
		}
		return out.toString();
	}

	/**
	 * Length of the longest word that starts at begin, or 0.
	 */
	@SuppressWarnings("unchecked")
	private int matchLength(String text, int begin) {
		Map<Object, Object> node = tree;
		int length = 0;
		for (int i = begin; i < text.length(); i++) {
			node = (Map<Object, Object>) node.get(text.charAt(i));
			if (node == null) {
				break;
			}
			if (node.containsKey(END)) {
				length = i - begin + 1;
			}
		}
		return length;
	}
}
