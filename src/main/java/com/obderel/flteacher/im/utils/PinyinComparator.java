/*
 * Orders SortModel items by their sort letter through compareLetters, putting "#" and null letters
 * after all others.
 */
package com.obderel.flteacher.im.utils;

import com.obderel.flteacher.im.bean.SortModel;

import java.util.Comparator;

/**
 * 按拼音首字母排列群成员：A-Z 依次，"#"（非字母开头或没有字母）排在最后。
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * A missing letter counts as "#".
	 */
	public static int compareLetters(String l1, String l2) {
		String s1 = l1 == null ? "#" : l1;
		String s2 = l2 == null ? "#" : l2;
		// Checked first so that two "#" (or null) entries compare equal; otherwise "#" against "A"
		// gives 1, which puts "#" last.
		if (s1.equals(s2)) {
			return 0;
		} else if ("#".equals(s1)) {
			return 1;
		} else if ("#".equals(s2)) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
