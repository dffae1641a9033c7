/*
 * Sorts TeaAndStuBean entries by their sort letters, passing the comparison to
 * PinyinComparator.compareLetters so teacher lists use the shared letter order.
 */
package com.obderel.flteacher.im.adapter;

import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.im.utils.PinyinComparator;

import java.util.Comparator;

/**
 * 按拼音首字母排列老师：A-Z 依次，"#" 排在最后。
 */
public class PinyinTeacherComparator implements Comparator<TeaAndStuBean> {

	@Override
	public int compare(TeaAndStuBean o1, TeaAndStuBean o2) {
		return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
